#!/usr/bin/env bash
# Run by pom.xml in generate-sources: unpacks the AARs that Maven copied to target/aars
# (their classes into target/classes, those of test-only AARs into target/test-classes),
# builds R and the resource package with Debian's aapt, and tells Robolectric where it is.
set -e
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes $t/test-classes/com/android/tools
res=() pkgs=()
for a in $t/aars/*.aar $t/test-aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d $d
  case $a in $t/aars/*) out=$t/classes ;; *) out=$t/test-classes ;; esac
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out -x 'META-INF/*'
  [ -d $d/res ] && res+=(-S $d/res) && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -J $t/gen -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -S src/main/res "${res[@]}"
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zenterio.musichub\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

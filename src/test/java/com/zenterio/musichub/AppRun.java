/*
 * Drives the app under Robolectric as a scripted session rather than checking anything. run()
 * opens the launcher activity, then for each entry of the taps property finds a matching view,
 * clicks it, and either opens the activity that click started or reprints the current one. open()
 * and show() share the screen field, which holds the activity last opened; find() and idName()
 * locate views by their visible text or their resource id name.
 */
package com.zenterio.musichub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start, not a test: Robolectric plays the phone. Launches the manifest's launcher activity,
 * prints what each screen shows, and taps each text (or view id) named in -Dtaps, ';' between them.
 * Run it as the README says, with -Dmusichub.base.url pointing at the catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    Activity screen;

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.zenterio.musichub");
        open(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name, launcher);
        for (String text : System.getProperty("taps", "").split(";")) {
            // Splitting an empty or missing property gives one empty string, and "a;;b" gives an
            // empty middle entry; both are skipped here.
            if (text.isEmpty()) continue;
            System.out.println("> tap " + text);
            View view = find(screen.getWindow().getDecorView(), text);
            while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
            if (view == null) { System.out.println("  nothing to tap"); continue; }
            view.performClick();
            // Reading the next started activity also consumes it, so each started intent is opened
            // once; a click that starts nothing just reprints the screen.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) open(next.getComponent().getClassName(), next);
            else show();
        }
    }

    void open(String activity, Intent intent) throws Exception {
        String song = intent.getStringExtra("song");
        if (song != null) // the audio device: Robolectric's player must know the song beforehand
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(180000, 0));
        screen = Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup().get();
        show();
    }

    void show() throws Exception {
        // Forty rounds of 50 ms give background threads about two seconds of real time, while
        // idleFor moves the looper clock by the same two seconds so posted callbacks run.
        for (int i = 0; i < 40; i++) { // the catalog's and Picasso's answers land on the main looper
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = screen.getWindow().getDecorView();
        // A fixed 480 by 1600 pixel layout makes lists such as RecyclerView create their rows,
        // which print() could not reach otherwise.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        System.out.println("== " + screen.getClass().getSimpleName());
        print(root);
        if (screen instanceof playMusic) {
            playMusic player = (playMusic) screen;
            System.out.println("  song: " + (player.mediaPlayer.isPlaying() ? "playing"
                    : shadowOf(player.mediaPlayer).getState().name().toLowerCase()));
        }
    }

    void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        if (id != null && view instanceof TextView) System.out.println("  " + id + ": " + ((TextView) view).getText());
        if (id != null && view instanceof ImageView)
            System.out.println("  " + id + ": " + (((ImageView) view).getDrawable() == null ? "(no picture)" : "(picture)"));
        if (id != null && view instanceof ProgressBar) System.out.println("  " + id + ": (loading)");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }

    /** The name of the app's own id of the view, or null. */
    static String idName(View view) {
        // App resource ids carry 0x7f in their top byte, so 0x7f0a0012 >>> 24 gives 0x7f and a
        // name is looked up, while View.NO_ID (-1) gives 0xff and null.
        return view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
    }

    View find(View view, String text) {
        // The search is depth first in child order, so the first view whose text or id name equals
        // the given string wins; contentEquals compares styled text by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (text.equals(idName(view))) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}

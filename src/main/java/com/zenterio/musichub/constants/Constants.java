/*
 * Derives every endpoint from one base address, which the musichub.base.url system property can
 * override.
 */
package com.zenterio.musichub.constants;

public class Constants {
    public static final String BASE_URL = System.getProperty("musichub.base.url", "https://tunes-catalog.example");
    public static final String PIC_URL = BASE_URL+ "/img/";

    public static final String ALBUMS_BASE_API_URL = BASE_URL+"/api/albums";
    /**
     * Ends in a slash so an album id can be appended directly.
     */
    public static final String SONG_BASE_API_URL = BASE_URL+ "/api/album/";
}

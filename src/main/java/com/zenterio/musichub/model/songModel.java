/*
 * Holds one song's title, url and album id, set once from an entry of the music array and
 * afterwards only read.
 */
package com.zenterio.musichub.model;

public class songModel {
    String title;
    String url;

    String albumid;

    public songModel(String title, String url, String albumid) {
        this.title = title;
        this.url = url;
        this.albumid = albumid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAlbumid() {
        return albumid;
    }
}

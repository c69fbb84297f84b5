/*
 * Holds one album's id, title and cover url as read from the albums JSON; the no-argument
 * constructor leaves all three null.
 */
package com.zenterio.musichub.model;

public class albumModel {
    String id;
    String title;

    String coverurl;

    public albumModel(){
        // Default constructor
    }

    public albumModel(String id, String title, String coverurl) {
        this.id = id;
        this.title = title;
        this.coverurl = coverurl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverurl() {
        return coverurl;
    }
}

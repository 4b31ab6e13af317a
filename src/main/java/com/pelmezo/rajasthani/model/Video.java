/*
 * Holds a video's id, title and category id, all as strings, as Gson reads them.
 */
package com.pelmezo.rajasthani.model;

public class Video {

    private String id;
    private String title;
    private String catid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCatid() {
        return catid;
    }
}

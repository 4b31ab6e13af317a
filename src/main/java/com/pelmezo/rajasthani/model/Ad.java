/*
 * Holds one ad's id, image and link as Gson reads them from JSON.
 */
package com.pelmezo.rajasthani.model;

public class Ad {

    private String id;
    private String image;
    private String link;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}

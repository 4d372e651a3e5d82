package com.quatalin.top50naats.model;

/**
 * One record of the "artists" and "artists_video" nodes.
 */
public class Artist {
    private int id;
    private String name;
    private String image;

    /**
     * Records are built with this constructor and then filled field by field.
     */
    public Artist() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}

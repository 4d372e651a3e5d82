/*
 * A plain record filled by mapping a database node onto its fields by name; only the image can be
 * changed after mapping, through setImage.
 */
package com.quatalin.top50naats.model;

/**
 * One record of the "naats" and "videos" nodes.
 */
public class Naat {
    private String name;
    private String url;
    private String image;

    public Naat() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

package com.FENLETEC.habibullahapp;

/**
 * One track of a playlist.
 */
public class AudioItem {
    public String title;
    public String description;
    /**
     * The track's file or URL.
     */
    public String location;
    /**
     * The track's content type, such as audio/mpeg.
     */
    public String type;

    public AudioItem(String title, String description, String location, String type) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.type = type;
    }
}

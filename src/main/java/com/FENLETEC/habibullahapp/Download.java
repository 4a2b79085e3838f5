package com.FENLETEC.habibullahapp;

/**
 * A finished download: the URI it came from and the local file it went to, null when it failed.
 */
public class Download {
    public final String uri;
    public final String path;

    public Download(String uri, String path) {
        this.uri = uri;
        this.path = path;
    }
}

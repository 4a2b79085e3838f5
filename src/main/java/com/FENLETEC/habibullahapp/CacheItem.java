package com.FENLETEC.habibullahapp;

/**
 * One cached download: its URI, the local file, its size, whether the file is complete and the
 * download's status.
 */
public class CacheItem {
    public enum CacheState { READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

    public final String uri;
    public String path = "";
    public int size;
    public boolean cached;
    public CacheState status = CacheState.READY;

    public CacheItem(String uri) {
        this.uri = uri;
    }

    /**
     * An item with no URI and no file, for callers that must not get null.
     */
    public static CacheItem empty() {
        return new CacheItem("");
    }
}

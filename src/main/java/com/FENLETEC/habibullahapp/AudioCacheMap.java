package com.FENLETEC.habibullahapp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The cache's items by URI, in access order and at most maxSize of them: past that the eldest
 * item's file is deleted and reported to deleteListener. Every status change is reported to
 * cacheCallback. Methods are synchronized, since the saver reads a map on its worker thread.
 */
public class AudioCacheMap extends LinkedHashMap<String, CacheItem> {

    public interface DeleteListener {
        void onDelete(String key, String path, boolean success);
    }

    /**
     * Suffix of the file a download is written to before it is complete.
     */
    static final String TEMP_SUFFIX = ".part";

    /**
     * A map that holds nothing, for a service that has no map of its own yet.
     */
    public static final AudioCacheMap EMPTY_CACHE = new AudioCacheMap(0, null);

    private final int maxSize;
    public AudioCacheInterface.CacheStatusListener cacheCallback;
    public DeleteListener deleteListener;

    public AudioCacheMap(int maxSize, DeleteListener deleteListener) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
        this.deleteListener = deleteListener;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
        if (size() <= maxSize) {
            return false;
        }
        String path = eldest.getValue().path;
        if (path != null && path.length() > 0 && new File(path).exists()) {
            boolean success = new File(path).delete();
            if (deleteListener != null) {
                deleteListener.onDelete(eldest.getKey(), path, success);
            }
        }
        return true;
    }

    /**
     * The item for uri, created when there is none.
     */
    private CacheItem item(String uri) {
        CacheItem item = get(uri);
        if (item == null) {
            item = new CacheItem(uri);
            put(uri, item);
        }
        return item;
    }

    public synchronized CacheItem getItem(String uri) {
        CacheItem item = get(uri);
        return item != null ? item : CacheItem.empty();
    }

    public synchronized boolean contains(String uri) {
        return containsKey(uri);
    }

    public synchronized boolean isCached(String uri) {
        return getItem(uri).cached;
    }

    public synchronized String getPath(String uri) {
        return getItem(uri).path;
    }

    public synchronized String getTempPath(String uri) {
        String path = getPath(uri);
        return path.length() > 0 ? path + TEMP_SUFFIX : "";
    }

    public synchronized CacheItem.CacheState getStatus(String uri) {
        return getItem(uri).status;
    }

    public synchronized void setPath(String uri, String path) {
        item(uri).path = path;
    }

    public synchronized void setCached(String uri, boolean cached) {
        item(uri).cached = cached;
    }

    public synchronized void setSize(String uri, int size) {
        item(uri).size = size;
    }

    public synchronized void setStatus(String uri, CacheItem.CacheState status) {
        CacheItem item = item(uri);
        if (item.status != status) {
            item.status = status;
            if (cacheCallback != null) {
                cacheCallback.onStatusChanged(uri, status);
            }
        }
    }

    public synchronized void update(String uri, int size, CacheItem.CacheState status) {
        setSize(uri, size);
        setStatus(uri, status);
    }

    /**
     * Adds the other map's items that this one does not hold.
     */
    public synchronized void mergeFrom(AudioCacheMap other) {
        synchronized (other) {
            for (CacheItem item : other.values()) {
                if (!containsKey(item.uri)) {
                    put(item.uri, item);
                }
            }
        }
    }

    /**
     * The folder the cached files go to: one under java.io.tmpdir (the app's cache dir on a
     * device), since the map has no Context.
     */
    public String getDirectory() {
        return new File(System.getProperty("java.io.tmpdir"), "audio_cache").getPath();
    }

    /**
     * A file in getDirectory() named after the URI, the same for the same URI, keeping its
     * extension.
     */
    public String createPath(String uri) {
        String name = UUID.nameUUIDFromBytes(uri.getBytes(StandardCharsets.UTF_8)).toString();
        String last = uri.substring(uri.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        if (dot >= 0 && last.length() - dot <= 5) {
            name += last.substring(dot);
        }
        return new File(getDirectory(), name).getPath();
    }
}

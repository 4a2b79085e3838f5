package com.FENLETEC.habibullahapp;

/**
 * The audio cache, as AudioCacheService offers it; listeners hear of each item's status change.
 */
public interface AudioCacheInterface {

    interface CacheStatusListener {
        void onStatusChanged(String uri, CacheItem.CacheState status);
    }
}

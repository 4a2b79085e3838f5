package com.FENLETEC.habibullahapp;

/**
 * Receives a track's info, or null when its file has none.
 */
public interface TrackInfoCallback {
    void onTrackInfo(TrackInfo trackInfo);
}

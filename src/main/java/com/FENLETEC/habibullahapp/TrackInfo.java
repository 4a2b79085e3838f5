package com.FENLETEC.habibullahapp;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * The tags of a track's file.
 */
public class TrackInfo {
    public String artist;
    public String album;
    public String genre;

    /**
     * Reads the artist, album and genre tags of a local file with the platform's
     * MediaMetadataRetriever, a missing one as ""; null when the file has none of them or cannot
     * be read.
     */
    public static TrackInfo read(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            if (artist == null && album == null && genre == null) {
                return null;
            }
            TrackInfo info = new TrackInfo();
            info.artist = artist != null ? artist : "";
            info.album = album != null ? album : "";
            info.genre = genre != null ? genre : "";
            return info;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Download listener tying a finished download to the item that was requested, so the player gets
 * both together through setTrack. Errors are filtered by code before touching the player.
 */
package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity$16 implements AudioDownloader.DownloadListener {
    /**
     * Both fields are set once in the constructor, so every callback refers to the same player and
     * item.
     */
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem requestedItem;

    AudioPlayerActivity$16(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem) {
        playerActivity = audioplayer;
        requestedItem = audioitem;
    }

    @Override
    public final void onDownloadComplete(Download download) {
        playerActivity.setTrack(requestedItem, download);
    }

    @Override
    public final void onDownloadError(String message, int code) {
        // Only codes -3 and -1 update downloadErrorMessage. Every other code is ignored.
        if (code == -3 || code == -1)
            playerActivity.downloadErrorMessage = message;
    }
}

/*
 * Download listener tied to one player object and one requested item; a completed download is
 * passed together with that item to the player's setTrack.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587416_9707ceeff7$16 implements AudioDownloader.DownloadListener {
    final Audioplayer_1591587418_a008483ba4 playerActivity;

    final AudioItem requestedItem;

    Audioplayer_1591587416_9707ceeff7$16(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem)
    {
        playerActivity = audioplayer;
        requestedItem = audioitem;
    }

    @Override
    public final void onDownloadComplete(Download download)
    {
        playerActivity.setTrack(requestedItem, download);
    }

    @Override
    public final void onDownloadError(String message, int code)
    {
        // Only codes -3 and -1 store the message in downloadErrorMessage; any other error code is
        // ignored here.
        if (code == -3 || code == -1)
        {
            playerActivity.downloadErrorMessage = message;
        }
    }
}

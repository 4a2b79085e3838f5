/*
 * Download listener bound to one player and one AudioItem: a finished download is handed to the
 * player for that item, and some failures record a message on it.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542021_b27892a67c$16 implements AudioDownloader.DownloadListener
{
    final Audioplayer_1591587418_a008483ba4 audioplayer;
    final AudioItem item;


    Audioplayer_1597542021_b27892a67c$16(final Audioplayer_1591587418_a008483ba4 audioplayer,
        final AudioItem item)
    {
        this.audioplayer = audioplayer;
        this.item = item;
    }


    @Override
    public final void onDownloadComplete(final Download download)
    {
        // The item captured at construction is passed with the download, so the track set is the
        // one this listener was made for.
        this.audioplayer.setTrack(item, download);
    }


    @Override
    public final void onDownloadError(final String message,
        final int reason)
    {
        // Only reasons -3 and -1 keep the message on the player; any other reason leaves
        // downloadErrorMessage unchanged.
        if(reason == -3 ||
            reason == -1)
        {
            this.audioplayer.downloadErrorMessage = message;
        }
    }
}

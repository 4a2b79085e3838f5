/*
 * Download listener bound to one audio item and the player activity: a finished download is
 * handed, with the item, to setTrack.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597546918_6fd2d88b21$16 implements AudioDownloader.DownloadListener
{
    final AudioItem item;

    final Audioplayer_1591587418_a008483ba4 activity;

    Audioplayer_1597546918_6fd2d88b21$16(Audioplayer_1591587418_a008483ba4 playerActivity, AudioItem audioItem)
    {
        activity = playerActivity;
        item = audioItem;
    }

    @Override
    public final void onDownloadComplete(Download download)
    {
        activity.setTrack(item, download);
    }

    @Override
    public final void onDownloadError(String message, int code)
    {
        // Only codes -3 and -1 store the message on the activity; other codes are ignored.
        if(code == -3 || code == -1)
        {
            activity.downloadErrorMessage = message;
        }
    }
}

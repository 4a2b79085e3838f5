/*
 * Download listener bound to one requested AudioItem: a finished download is passed with that item
 * to activity.setTrack, and an error message is stored in downloadErrorMessage only for status
 * codes -1 and -3.
 */
package com.FENLETEC.habibullahapp;

final class AudioplayerActivity_DownloadListener implements AudioDownloader.DownloadListener {

    final Audioplayer_1591587418_a008483ba4 activity;

    final AudioItem item;


    AudioplayerActivity_DownloadListener(Audioplayer_1591587418_a008483ba4 playerActivity, AudioItem requestedItem)
    {
        activity = playerActivity;
        item = requestedItem;
    }

    @Override
    public final void onDownloadComplete(Download download)
    {
        activity.setTrack(item, download);
    }

    @Override
    public final void onDownloadError(String error, int statusCode)
    {
        // Any other status code leaves downloadErrorMessage as it was.
        switch(statusCode)
        {
            default:
                break;

            case -1: 
            case -3: 
                activity.downloadErrorMessage = error;
                break;
        }
    }
}

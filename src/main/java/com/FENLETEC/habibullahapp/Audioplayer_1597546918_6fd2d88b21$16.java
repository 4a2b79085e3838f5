package com.FENLETEC.habibullahapp;

/**
 * Download listener bound to one audio item. Only codes -3 and -1 store the message on the
 * activity. All other codes are ignored.
 */
final class Audioplayer_1597546918_6fd2d88b21$16 implements AudioDownloader.DownloadListener
{
    final AudioItem item;

    final Audioplayer_1597546918_6fd2d88b21 activity;

    Audioplayer_1597546918_6fd2d88b21$16(Audioplayer_1597546918_6fd2d88b21 downloadBase, AudioItem audioItem)
    {
        activity = downloadBase;
        item = audioItem;
    }

    @Override
    public final void onDownloaded(Download download)
    {
        Audioplayer_1597546918_6fd2d88b21.access$3300(activity, item, download);
    }

    @Override
    public final void onStatus(String message, int code)
    {
        if(code == -3 || code == -1)
        {
            activity.downloadMessage = message;
        }
    }
}

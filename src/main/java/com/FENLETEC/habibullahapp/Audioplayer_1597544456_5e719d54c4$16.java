package com.FENLETEC.habibullahapp;

/**
 * Download callback tied to one activity and one audio item. It hands a completed download back to
 * the owner together with that item.
 */
final class Audioplayer_1597544456_5e719d54c4$16 implements Downloader.DownloadListener {

    final Audioplayer_1597544456_5e719d54c4 owner;

    final AudioItem item;

    Audioplayer_1597544456_5e719d54c4$16( Audioplayer_1597544456_5e719d54c4 activity, AudioItem audioitem ) {

        super();
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void onDownloadComplete( Download download )
    {
        Audioplayer_1597544456_5e719d54c4.access$3300(owner, item, download);
    }

    @Override
    public final void onDownloadStatus( String msg, int progress )
    {
        // Only progress values -3 and -1 store the message on the owner. All other values are
        // ignored.
        if( progress == -3 || progress == -1 )
        {
            owner.downloadMessage = msg;
        }
    }
}

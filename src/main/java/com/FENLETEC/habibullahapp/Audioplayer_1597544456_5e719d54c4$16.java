/*
 * Download listener that holds an owner activity and one audio item. A finished download is passed
 * to the owner's setTrack together with that item, and an error only records its message on the
 * owner, depending on the code.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597544456_5e719d54c4$16 implements AudioDownloader.DownloadListener {

    final Audioplayer_1591587418_a008483ba4 owner;

    final AudioItem item;

    Audioplayer_1597544456_5e719d54c4$16( Audioplayer_1591587418_a008483ba4 activity, AudioItem audioitem ) {

        super();
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void onDownloadComplete( Download download )
    {
        owner.setTrack(item, download);
    }

    @Override
    public final void onDownloadError( String msg, int code )
    {
        // Only codes -3 and -1 store the message on the owner. All other codes are
        // ignored.
        if( code == -3 || code == -1 )
        {
            owner.downloadErrorMessage = msg;
        }
    }
}

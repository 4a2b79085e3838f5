package com.FENLETEC.habibullahapp;

/**
 * Fills the same track fields as the info callback, but always with blanks, keeping the item's
 * title and path.
 */
final class Audioplayer_1597546918_6fd2d88b21$18 implements Runnable
{
    final AudioItem item;

    final Audioplayer_1597546918_6fd2d88b21 activity;

    Audioplayer_1597546918_6fd2d88b21$18(Audioplayer_1597546918_6fd2d88b21 downloadBase, AudioItem audioItem)
    {
        activity = downloadBase;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer_1597546918_6fd2d88b21.access$5300(activity);
        Audioplayer_1597546918_6fd2d88b21.access$5500(activity);

        // Fields are set after access$5500 here, the reverse of the callback's order.
        activity.trackTitle = item.title;
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackYear = "";
        activity.trackComment = "";
        activity.trackPath = item.path;

        Audioplayer_1597546918_6fd2d88b21.access$5100(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}

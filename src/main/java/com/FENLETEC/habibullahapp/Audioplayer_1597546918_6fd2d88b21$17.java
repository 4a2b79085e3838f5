package com.FENLETEC.habibullahapp;

/**
 * Track-info callback for one item. Title and path always come from the item. A null trackInfo
 * leaves artist, album and year empty. showingTrackInfo is set before the dialog opens.
 */
final class Audioplayer_1597546918_6fd2d88b21$17 implements TrackInfoCallback
{
    final AudioItem item;

    final Audioplayer_1597546918_6fd2d88b21 activity;

    Audioplayer_1597546918_6fd2d88b21$17(Audioplayer_1597546918_6fd2d88b21 downloadBase, AudioItem audioItem)
    {
        activity = downloadBase;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        activity.removeDialog(3);
        Audioplayer_1597546918_6fd2d88b21.access$5300(activity);

        activity.trackTitle = item.title;

        // The comment field is cleared in both branches.
        if(trackInfo != null)
        {
            activity.trackArtist = trackInfo.artist;
            activity.trackAlbum = trackInfo.album;
            activity.trackYear = trackInfo.year;
        }
        else
        {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackYear = "";
        }
        activity.trackComment = "";
        activity.trackPath = item.path;

        Audioplayer_1597546918_6fd2d88b21.access$5100(activity);
        activity.showingTrackInfo = true;
        Audioplayer_1597546918_6fd2d88b21.access$5500(activity);

        activity.showDialog(2);
    }
}

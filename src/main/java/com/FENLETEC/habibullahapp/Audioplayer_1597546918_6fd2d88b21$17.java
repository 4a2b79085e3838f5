package com.FENLETEC.habibullahapp;

/**
 * Track-info callback for one item. Title and description always come from the item. A null trackInfo
 * leaves artist, album and genre empty. trackInfoShown is set before the dialog opens.
 */
final class Audioplayer_1597546918_6fd2d88b21$17 implements TrackInfoCallback
{
    final AudioItem item;

    final Audioplayer_1591587418_a008483ba4 activity;

    Audioplayer_1597546918_6fd2d88b21$17(Audioplayer_1591587418_a008483ba4 playerActivity, AudioItem audioItem)
    {
        activity = playerActivity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        activity.removeDialog(3);
        activity.stopHandler();

        activity.trackTitle = item.title;

        // The comment field is cleared in both branches.
        if(trackInfo != null)
        {
            activity.trackArtist = trackInfo.artist;
            activity.trackAlbum = trackInfo.album;
            activity.trackGenre = trackInfo.genre;
        }
        else
        {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackGenre = "";
        }
        activity.trackComment = "";
        activity.trackDescription = item.description;

        activity.updatePreview();
        activity.trackInfoShown = true;
        activity.startHandler();

        activity.showDialog(2);
    }
}

package com.FENLETEC.habibullahapp;

/**
 * Fills the same track fields as the info callback, but always with blanks, keeping the item's
 * title and description.
 */
final class Audioplayer_1597546918_6fd2d88b21$18 implements Runnable
{
    final AudioItem item;

    final Audioplayer_1591587418_a008483ba4 activity;

    Audioplayer_1597546918_6fd2d88b21$18(Audioplayer_1591587418_a008483ba4 playerActivity, AudioItem audioItem)
    {
        activity = playerActivity;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.stopHandler();
        activity.startHandler();

        // Fields are set after startHandler() here, the reverse of the callback's order.
        activity.trackTitle = item.title;
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackGenre = "";
        activity.trackComment = "";
        activity.trackDescription = item.description;

        activity.updatePreview();
        activity.trackInfoShown = true;
        activity.showDialog(2);
    }
}

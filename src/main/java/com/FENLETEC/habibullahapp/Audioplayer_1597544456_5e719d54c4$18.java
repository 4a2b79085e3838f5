package com.FENLETEC.habibullahapp;

/**
 * Same display as the track-info callback, but without looked-up details. Artist, album, genre and
 * comment are blanked, and title and description come from the item.
 */
final class Audioplayer_1597544456_5e719d54c4$18
    implements Runnable
{

    final Audioplayer_1591587418_a008483ba4 owner;

    final AudioItem item;

    Audioplayer_1597544456_5e719d54c4$18( Audioplayer_1591587418_a008483ba4 activity, AudioItem audioitem )
    {
        super();

        owner = activity;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        owner.stopHandler();
        owner.startHandler();
        owner.trackTitle = item.title;
        owner.trackArtist = "";
        owner.trackAlbum = "";
        owner.trackGenre = "";
        owner.trackComment = "";
        owner.trackDescription = item.description;
        owner.updatePreview();
        owner.trackInfoShown = true;
        owner.showDialog(2);
    }
}

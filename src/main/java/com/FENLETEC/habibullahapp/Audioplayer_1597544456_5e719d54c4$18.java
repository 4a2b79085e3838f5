package com.FENLETEC.habibullahapp;

/**
 * Same display as the track-info callback, but without looked-up details. Artist, album, year and
 * comment are blanked, and title and description come from the item.
 */
final class Audioplayer_1597544456_5e719d54c4$18
    implements Runnable
{

    final Audioplayer_1597544456_5e719d54c4 owner;

    final AudioItem item;

    Audioplayer_1597544456_5e719d54c4$18( Audioplayer_1597544456_5e719d54c4 activity, AudioItem audioitem )
    {
        super();

        owner = activity;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Audioplayer_1597544456_5e719d54c4.access$5300(owner);
        Audioplayer_1597544456_5e719d54c4.access$5500(owner);
        owner.infoTitle = item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoYear = "";
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1597544456_5e719d54c4.access$5100(owner);
        owner.showTrackInfo = true;
        owner.showDialog(2);
    }
}

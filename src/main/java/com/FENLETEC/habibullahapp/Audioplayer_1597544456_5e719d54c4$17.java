package com.FENLETEC.habibullahapp;

/**
 * Fills the owner's info fields from looked-up track details, then removes dialog 3 and shows
 * dialog 2.
 */
final class Audioplayer_1597544456_5e719d54c4$17
    implements TrackInfoCallback
{

    final Audioplayer_1597544456_5e719d54c4 owner;

    final AudioItem item;

    Audioplayer_1597544456_5e719d54c4$17( Audioplayer_1597544456_5e719d54c4 activity, AudioItem audioitem )
    {

        super();
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo( TrackInfo info )
    {
        owner.removeDialog(3);
        Audioplayer_1597544456_5e719d54c4.access$5300(owner);
        owner.infoTitle = item.title;
        // Null info blanks artist, album and year so values from an earlier track are not shown.
        if( info != null )
        {
            owner.infoArtist = info.artist;
            owner.infoAlbum = info.album;
            owner.infoYear = info.year;
        } else
        {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoYear = "";
        }
        // The comment is always cleared. The description always comes from the item.
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1597544456_5e719d54c4.access$5100(owner);
        owner.showTrackInfo = true;
        Audioplayer_1597544456_5e719d54c4.access$5500(owner);
        owner.showDialog(2);
    }
}

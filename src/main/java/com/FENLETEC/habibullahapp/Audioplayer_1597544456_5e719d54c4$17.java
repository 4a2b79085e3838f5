/*
 * Receives looked-up track details for one item and copies them into the owner's track fields,
 * with the title and description taken from the item. It then refreshes the preview, marks the
 * info as shown, and swaps dialog 3 for dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597544456_5e719d54c4$17
    implements TrackInfoCallback
{

    final Audioplayer_1591587418_a008483ba4 owner;

    final AudioItem item;

    Audioplayer_1597544456_5e719d54c4$17( Audioplayer_1591587418_a008483ba4 activity, AudioItem audioitem )
    {

        super();
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo( TrackInfo info )
    {
        owner.removeDialog(3);
        // The owner's handler is stopped while the track fields change and is restarted only after
        // trackInfoShown is set.
        owner.stopHandler();
        owner.trackTitle = item.title;
        // Null info blanks artist, album and genre so values from an earlier track are not shown.
        if( info != null )
        {
            owner.trackArtist = info.artist;
            owner.trackAlbum = info.album;
            owner.trackGenre = info.genre;
        } else
        {
            owner.trackArtist = "";
            owner.trackAlbum = "";
            owner.trackGenre = "";
        }
        owner.trackComment = "";
        owner.trackDescription = item.description;
        owner.updatePreview();
        owner.trackInfoShown = true;
        owner.startHandler();
        owner.showDialog(2);
    }
}

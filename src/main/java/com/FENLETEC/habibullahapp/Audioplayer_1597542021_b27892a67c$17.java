/*
 * Track-info callback that copies the item's title and description and the returned artist, album
 * and genre onto the player, refreshes its preview and opens dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542021_b27892a67c$17 implements TrackInfoCallback
{
    final Audioplayer_1591587418_a008483ba4 audioplayer;
    final AudioItem item;


    Audioplayer_1597542021_b27892a67c$17(final Audioplayer_1591587418_a008483ba4 audioplayer,
        final AudioItem item)
    {
        this.audioplayer = audioplayer;
        this.item = item;
    }


    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
        // Dialog 3 is removed first and dialog 2 is shown last, after trackInfoShown is set.
        this.audioplayer.removeDialog(3);
        this.audioplayer.stopHandler();
        this.audioplayer.trackTitle = item.title;
        
        // A null trackInfo sets artist, album and genre to empty strings, so values from an
        // earlier track are not left on the player.
        if(null != trackInfo)
        {
            this.audioplayer.trackArtist = trackInfo.artist;
            this.audioplayer.trackAlbum = trackInfo.album;
            this.audioplayer.trackGenre = trackInfo.genre;
        }
        else
        {
            this.audioplayer.trackArtist = "";
            this.audioplayer.trackAlbum = "";
            this.audioplayer.trackGenre = "";
        }
        
        // The comment field is cleared on both paths, and the description always comes from the
        // item, never from trackInfo.
        this.audioplayer.trackComment = "";
        this.audioplayer.trackDescription = item.description;
        this.audioplayer.updatePreview();
        this.audioplayer.trackInfoShown = true;
        this.audioplayer.startHandler();
        this.audioplayer.showDialog(2);
    }
}

/*
 * Fills the player's track fields once track info arrives, then shows dialog 2. The title and
 * description always come from the stored item. Artist, album and genre come from the TrackInfo,
 * or become empty strings when it is null. The comment is always cleared.
 */
package com.FENLETEC.habibullahapp;

final class AudioplayerTrackInfoCallback implements TrackInfoCallback
{
    final Audioplayer_1591587418_a008483ba4 player;
    final AudioItem item;
    
    AudioplayerTrackInfoCallback(final Audioplayer_1591587418_a008483ba4 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }
    
    @Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
        // The handler is stopped before any field changes and restarted only after updatePreview
        // has run and trackInfoShown is set.
        this.player.removeDialog(3);
        this.player.stopHandler();
        this.player.trackTitle = this.item.title;
        if (trackInfo != null) {
            this.player.trackArtist = trackInfo.artist;
            this.player.trackAlbum = trackInfo.album;
            this.player.trackGenre = trackInfo.genre;
        }
        else {
            this.player.trackArtist = "";
            this.player.trackAlbum = "";
            this.player.trackGenre = "";
        }
        this.player.trackComment = "";
        this.player.trackDescription = this.item.description;
        this.player.updatePreview();
        this.player.trackInfoShown = true;
        this.player.startHandler();
        this.player.showDialog(2);
    }
}

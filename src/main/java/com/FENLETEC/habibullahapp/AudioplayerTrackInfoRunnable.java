/*
 * Takes the same dialog and field steps as the track-info callback, but never has TrackInfo to
 * draw on.
 */
package com.FENLETEC.habibullahapp;

/**
 * Shows the info dialog with only the item's title and description.
 */
final class AudioplayerTrackInfoRunnable implements Runnable
{
    final Audioplayer_1591587418_a008483ba4 player;
    final AudioItem item;
    
    AudioplayerTrackInfoRunnable(final Audioplayer_1591587418_a008483ba4 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }
    
    @Override
	public final void run() {
        this.player.removeDialog(3);
        this.player.stopHandler();
        // Unlike AudioplayerTrackInfoCallback, the handler restarts before the fields are
        // refreshed, not after.
        this.player.startHandler();
        this.player.trackTitle = this.item.title;
        this.player.trackArtist = "";
        this.player.trackAlbum = "";
        this.player.trackGenre = "";
        this.player.trackComment = "";
        this.player.trackDescription = this.item.description;
        this.player.updatePreview();
        this.player.trackInfoShown = true;
        this.player.showDialog(2);
    }
}

/*
 * Fills the player's track fields from the item and the returned track info, then replaces dialog
 * 3 with dialog 2. The handler is stopped while the fields change.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537966_33026dd099$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 player;
    final AudioItem item;

    Audioplayer_1597537966_33026dd099$17(final Audioplayer_1591587418_a008483ba4 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        player.removeDialog(3);
        player.stopHandler();
        // Null track info leaves artist, album and genre empty rather than null. The comment is
        // always empty.
        player.trackTitle = item.title;
        // Title and description always come from the item, and only artist, album and genre come
        // from trackInfo.
        if (trackInfo != null) {
            player.trackArtist = trackInfo.artist;
            player.trackAlbum = trackInfo.album;
            player.trackGenre = trackInfo.genre;
        } else {
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackGenre = "";
        }
        player.trackComment = "";
        player.trackDescription = item.description;
        // Runs after every field is set, and trackInfoShown is set only after it. The handler
        // restarts before dialog 2 appears.
        player.updatePreview();
        player.trackInfoShown = true;
        player.startHandler();
        player.showDialog(2);
    }
}

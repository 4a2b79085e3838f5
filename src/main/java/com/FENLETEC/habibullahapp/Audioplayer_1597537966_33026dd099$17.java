package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537966_33026dd099$17 implements TrackInfoCallback {
    final Audioplayer_1597537966_33026dd099 player;
    final AudioItem item;

    Audioplayer_1597537966_33026dd099$17(final Audioplayer_1597537966_33026dd099 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        player.removeDialog(3);
        Audioplayer_1597537966_33026dd099.access$5300(player);
        // Null track info leaves artist, album and year empty rather than null. The comment is
        // always empty.
        player.trackTitle = item.title;
        if (trackInfo != null) {
            player.trackArtist = trackInfo.artist;
            player.trackAlbum = trackInfo.album;
            player.trackYear = trackInfo.year;
        } else {
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackYear = "";
        }
        player.trackComment = "";
        player.trackLocation = item.location;
        Audioplayer_1597537966_33026dd099.access$5100(player);
        // The fields are filled before the ready flag is set and dialog 2 is shown, so the dialog
        // reads this item's details.
        player.trackDetailsReady = true;
        Audioplayer_1597537966_33026dd099.access$5500(player);
        player.showDialog(2);
    }
}

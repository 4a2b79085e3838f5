package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537966_33026dd099$18 implements Runnable {
    final Audioplayer_1597537966_33026dd099 player;
    final AudioItem item;

    Audioplayer_1597537966_33026dd099$18(final Audioplayer_1597537966_33026dd099 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        // This is the fallback without track info: dialog 3 is dismissed and every detail except
        // title and location is empty.
        player.removeDialog(3);
        Audioplayer_1597537966_33026dd099.access$5300(player);
        Audioplayer_1597537966_33026dd099.access$5500(player);
        player.trackTitle = item.title;
        player.trackArtist = "";
        player.trackAlbum = "";
        player.trackYear = "";
        player.trackComment = "";
        player.trackLocation = item.location;
        Audioplayer_1597537966_33026dd099.access$5100(player);
        // The ready flag is set only after all fields are assigned, just before dialog 2 is shown.
        player.trackDetailsReady = true;
        player.showDialog(2);
    }
}

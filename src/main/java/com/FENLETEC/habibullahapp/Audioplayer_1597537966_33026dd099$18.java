package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537966_33026dd099$18 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 player;
    final AudioItem item;

    Audioplayer_1597537966_33026dd099$18(final Audioplayer_1591587418_a008483ba4 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        // This is the fallback without track info: dialog 3 is dismissed and every detail except
        // title and description is empty.
        player.removeDialog(3);
        player.stopHandler();
        player.startHandler();
        player.trackTitle = item.title;
        player.trackArtist = "";
        player.trackAlbum = "";
        player.trackGenre = "";
        player.trackComment = "";
        player.trackDescription = item.description;
        player.updatePreview();
        // The ready flag is set only after all fields are assigned, just before dialog 2 is shown.
        player.trackInfoShown = true;
        player.showDialog(2);
    }
}

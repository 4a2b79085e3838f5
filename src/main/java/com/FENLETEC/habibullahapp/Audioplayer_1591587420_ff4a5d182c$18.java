package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587420_ff4a5d182c$18 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem requestedItem;

    Audioplayer_1591587420_ff4a5d182c$18(Audioplayer_1591587418_a008483ba4 activity, AudioItem audioItem) {
        this.playerActivity = activity;
        this.requestedItem = audioItem;
    }

    /**
     * Fills the info fields like onTrackInfo but leaves artist, genre, album and comment empty;
     * only the title and description come from the item.
     */
    @Override
    public final void run() {
        this.playerActivity.removeDialog(3);
        this.playerActivity.stopHandler();
        this.playerActivity.startHandler();
        this.playerActivity.trackTitle = this.requestedItem.title;
        this.playerActivity.trackArtist = "";
        this.playerActivity.trackGenre = "";
        this.playerActivity.trackAlbum = "";
        this.playerActivity.trackComment = "";
        this.playerActivity.trackDescription = this.requestedItem.description;
        this.playerActivity.updatePreview();
        this.playerActivity.trackInfoShown = true;
        this.playerActivity.showDialog(2);
    }
}

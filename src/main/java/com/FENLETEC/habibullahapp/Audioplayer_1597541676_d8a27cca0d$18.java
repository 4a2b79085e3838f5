package com.FENLETEC.habibullahapp;

/**
 * Shows the track-info dialog with only the title and description, leaving the other fields empty.
 */
final class Audioplayer_1597541676_d8a27cca0d$18 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem audioItem;

    Audioplayer_1597541676_d8a27cca0d$18(Audioplayer_1591587418_a008483ba4 playerActivity, AudioItem audioItem) {
        this.playerActivity = playerActivity;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        this.playerActivity.removeDialog(3);
        this.playerActivity.stopHandler();
        // This runs before the fields below are assigned.
        this.playerActivity.startHandler();
        this.playerActivity.trackTitle = this.audioItem.title;
        this.playerActivity.trackArtist = "";
        this.playerActivity.trackAlbum = "";
        this.playerActivity.trackGenre = "";
        this.playerActivity.trackComment = "";
        this.playerActivity.trackDescription = this.audioItem.description;
        this.playerActivity.updatePreview();
        this.playerActivity.trackInfoShown = true;
        this.playerActivity.showDialog(2);
    }
}

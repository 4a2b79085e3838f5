package com.FENLETEC.habibullahapp;

/**
 * Shows the track-info dialog with only the title and description, leaving the other fields empty.
 */
final class Audioplayer_1597541676_d8a27cca0d$18 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 this$0;
    final AudioItem audioItem;

    Audioplayer_1597541676_d8a27cca0d$18(Audioplayer_1591587418_a008483ba4 this$0, AudioItem audioItem) {
        this.this$0 = this$0;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        this.this$0.stopHandler();
        // This runs before the fields below are assigned, so it uses the values they held
        // beforehand.
        this.this$0.startHandler();
        this.this$0.trackTitle = this.audioItem.title;
        this.this$0.trackArtist = "";
        this.this$0.trackAlbum = "";
        this.this$0.trackGenre = "";
        this.this$0.trackComment = "";
        this.this$0.trackDescription = this.audioItem.description;
        this.this$0.updatePreview();
        this.this$0.trackInfoShown = true;
        this.this$0.showDialog(2);
    }
}

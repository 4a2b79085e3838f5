package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587420_ff4a5d182c$18 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 this$0;
    final AudioItem val$item;

    Audioplayer_1591587420_ff4a5d182c$18(Audioplayer_1591587418_a008483ba4 activity, AudioItem audioItem) {
        this.this$0 = activity;
        this.val$item = audioItem;
    }

    /**
     * Fills the info fields like onTrackInfo but leaves artist, genre, album and comment empty;
     * only the title and description come from the item.
     */
    @Override // java.lang.Runnable
    public final void run() {
        this.this$0.removeDialog(3);
        this.this$0.stopHandler();
        this.this$0.startHandler();
        this.this$0.trackTitle = this.val$item.title;
        this.this$0.trackArtist = "";
        this.this$0.trackGenre = "";
        this.this$0.trackAlbum = "";
        this.this$0.trackComment = "";
        this.this$0.trackDescription = this.val$item.description;
        this.this$0.updatePreview();
        this.this$0.trackInfoShown = true;
        this.this$0.showDialog(2);
    }
}

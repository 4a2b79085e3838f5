package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587420_ff4a5d182c$18 implements Runnable {
    final Audioplayer_1591587420_ff4a5d182c this$0;
    final AudioItem val$item;

    Audioplayer_1591587420_ff4a5d182c$18(Audioplayer_1591587420_ff4a5d182c activity, AudioItem audioItem) {
        this.this$0 = activity;
        this.val$item = audioItem;
    }

    /**
     * Fills the info fields like onTrackInfo but leaves artist, title, album and comment empty;
     * only the url and description come from the item.
     */
    @Override // java.lang.Runnable
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1591587420_ff4a5d182c.access$5300(this.this$0);
        Audioplayer_1591587420_ff4a5d182c.access$5500(this.this$0);
        this.this$0.infoUrl = this.val$item.url;
        this.this$0.infoArtist = "";
        this.this$0.infoTitle = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoComment = "";
        this.this$0.infoDescription = this.val$item.description;
        Audioplayer_1591587420_ff4a5d182c.access$5100(this.this$0);
        this.this$0.trackInfoReady = true;
        this.this$0.showDialog(2);
    }
}

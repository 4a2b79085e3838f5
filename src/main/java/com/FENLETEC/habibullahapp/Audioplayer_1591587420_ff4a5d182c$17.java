package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587420_ff4a5d182c$17 implements TrackInfoCallback {
    final Audioplayer_1591587420_ff4a5d182c this$0;
    final AudioItem val$item;

    Audioplayer_1591587420_ff4a5d182c$17(Audioplayer_1591587420_ff4a5d182c activity, AudioItem audioItem) {
        this.this$0 = activity;
        this.val$item = audioItem;
    }

    /**
     * Dialog 3 is removed before dialog 2 is shown. A null trackInfo leaves artist, title and
     * album empty; the comment is always cleared and the description comes from the item.
     */
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1591587420_ff4a5d182c.access$5300(this.this$0);
        this.this$0.infoUrl = this.val$item.url;
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoTitle = trackInfo.title;
            this.this$0.infoAlbum = trackInfo.album;
        } else {
            this.this$0.infoArtist = "";
            this.this$0.infoTitle = "";
            this.this$0.infoAlbum = "";
        }
        this.this$0.infoComment = "";
        this.this$0.infoDescription = this.val$item.description;
        Audioplayer_1591587420_ff4a5d182c.access$5100(this.this$0);
        this.this$0.trackInfoReady = true;
        Audioplayer_1591587420_ff4a5d182c.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}

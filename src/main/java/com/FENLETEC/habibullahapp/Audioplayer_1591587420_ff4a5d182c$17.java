package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587420_ff4a5d182c$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 this$0;
    final AudioItem val$item;

    Audioplayer_1591587420_ff4a5d182c$17(Audioplayer_1591587418_a008483ba4 activity, AudioItem audioItem) {
        this.this$0 = activity;
        this.val$item = audioItem;
    }

    /**
     * Dialog 3 is removed before dialog 2 is shown. A null trackInfo leaves artist, genre and
     * album empty; the comment is always cleared and the description comes from the item.
     */
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        this.this$0.stopHandler();
        this.this$0.trackTitle = this.val$item.title;
        if (trackInfo != null) {
            this.this$0.trackArtist = trackInfo.artist;
            this.this$0.trackGenre = trackInfo.genre;
            this.this$0.trackAlbum = trackInfo.album;
        } else {
            this.this$0.trackArtist = "";
            this.this$0.trackGenre = "";
            this.this$0.trackAlbum = "";
        }
        this.this$0.trackComment = "";
        this.this$0.trackDescription = this.val$item.description;
        this.this$0.updatePreview();
        this.this$0.trackInfoShown = true;
        this.this$0.startHandler();
        this.this$0.showDialog(2);
    }
}

package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587420_ff4a5d182c$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem requestedItem;

    Audioplayer_1591587420_ff4a5d182c$17(Audioplayer_1591587418_a008483ba4 activity, AudioItem audioItem) {
        this.playerActivity = activity;
        this.requestedItem = audioItem;
    }

    /**
     * Dialog 3 is removed before dialog 2 is shown. A null trackInfo leaves artist, genre and
     * album empty; the comment is always cleared and the description comes from the item.
     */
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.playerActivity.removeDialog(3);
        this.playerActivity.stopHandler();
        this.playerActivity.trackTitle = this.requestedItem.title;
        if (trackInfo != null) {
            this.playerActivity.trackArtist = trackInfo.artist;
            this.playerActivity.trackGenre = trackInfo.genre;
            this.playerActivity.trackAlbum = trackInfo.album;
        } else {
            this.playerActivity.trackArtist = "";
            this.playerActivity.trackGenre = "";
            this.playerActivity.trackAlbum = "";
        }
        this.playerActivity.trackComment = "";
        this.playerActivity.trackDescription = this.requestedItem.description;
        this.playerActivity.updatePreview();
        this.playerActivity.trackInfoShown = true;
        this.playerActivity.startHandler();
        this.playerActivity.showDialog(2);
    }
}

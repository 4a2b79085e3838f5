package com.FENLETEC.habibullahapp;

/**
 * Fills the track-info fields from the fetched metadata, then swaps dialog 3 for dialog 2.
 */
final class Audioplayer_1597541676_d8a27cca0d$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 this$0;
    final AudioItem audioItem;

    Audioplayer_1597541676_d8a27cca0d$17(Audioplayer_1591587418_a008483ba4 this$0, AudioItem audioItem) {
        this.this$0 = this$0;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        this.this$0.stopHandler();
        this.this$0.trackTitle = this.audioItem.title;
        // With no metadata, artist, album and genre are blanked so values from a previous track do
        // not carry over.
        if (trackInfo != null) {
            this.this$0.trackArtist = trackInfo.artist;
            this.this$0.trackAlbum = trackInfo.album;
            this.this$0.trackGenre = trackInfo.genre;
        } else {
            this.this$0.trackArtist = "";
            this.this$0.trackAlbum = "";
            this.this$0.trackGenre = "";
        }

        this.this$0.trackComment = "";
        this.this$0.trackDescription = this.audioItem.description;
        this.this$0.updatePreview();
        this.this$0.trackInfoShown = true;
        // Called after every field is assigned, so the text reflects this track.
        this.this$0.startHandler();
        this.this$0.showDialog(2);
    }
}

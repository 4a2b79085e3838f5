/*
 * Track-info callback that fills the activity's track fields from the captured audio item and the
 * returned TrackInfo, refreshes the preview and shows dialog 2 after removing dialog 3.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597541676_d8a27cca0d$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem audioItem;

    Audioplayer_1597541676_d8a27cca0d$17(Audioplayer_1591587418_a008483ba4 playerActivity, AudioItem audioItem) {
        this.playerActivity = playerActivity;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.playerActivity.removeDialog(3);
        this.playerActivity.stopHandler();
        this.playerActivity.trackTitle = this.audioItem.title;
        // A null TrackInfo is not treated as a failure: artist, album and genre become empty
        // strings while the title and description still come from the item.
        if (trackInfo != null) {
            this.playerActivity.trackArtist = trackInfo.artist;
            this.playerActivity.trackAlbum = trackInfo.album;
            this.playerActivity.trackGenre = trackInfo.genre;
        } else {
            this.playerActivity.trackArtist = "";
            this.playerActivity.trackAlbum = "";
            this.playerActivity.trackGenre = "";
        }

        // The comment is cleared on both paths, since TrackInfo supplies no comment here.
        this.playerActivity.trackComment = "";
        this.playerActivity.trackDescription = this.audioItem.description;
        this.playerActivity.updatePreview();
        this.playerActivity.trackInfoShown = true;
        // Called after every field is assigned.
        this.playerActivity.startHandler();
        this.playerActivity.showDialog(2);
    }
}

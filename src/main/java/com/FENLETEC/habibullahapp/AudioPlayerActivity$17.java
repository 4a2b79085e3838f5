package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem requestedItem;

    AudioPlayerActivity$17(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem) {
        playerActivity = audioplayer;
        requestedItem = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo receivedInfo) {
        // When receivedInfo is null, artist, album and genre are blanked rather than keeping earlier
        // values. Title and description always come from the item, and the comment is always cleared.
        playerActivity.removeDialog(3);
        playerActivity.stopHandler();
        playerActivity.trackTitle = requestedItem.title;
        if (receivedInfo != null) {
            playerActivity.trackArtist = receivedInfo.artist;
            playerActivity.trackAlbum = receivedInfo.album;
            playerActivity.trackGenre = receivedInfo.genre;
        } else {
            playerActivity.trackArtist = "";
            playerActivity.trackAlbum = "";
            playerActivity.trackGenre = "";
        }
        playerActivity.trackComment = "";
        playerActivity.trackDescription = requestedItem.description;
        playerActivity.updatePreview();
        playerActivity.trackInfoShown = true;
        playerActivity.startHandler();
        playerActivity.showDialog(2);
    }
}

/*
 * Runnable that fills the player's track fields from the requested item alone, blanking artist,
 * album, genre and comment, then refreshes the preview, marks the info as shown and shows a
 * dialog.
 */
package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity$18 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem requestedItem;

    AudioPlayerActivity$18(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem) {
        playerActivity = audioplayer;
        requestedItem = audioitem;
    }

    @Override
    public final void run() {
        playerActivity.removeDialog(3);
        // The handler is stopped and restarted before the fields change, whereas
        // AudioPlayerActivity$17 restarts it only after setting them.
        playerActivity.stopHandler();
        playerActivity.startHandler();
        playerActivity.trackTitle = requestedItem.title;
        playerActivity.trackArtist = "";
        playerActivity.trackAlbum = "";
        playerActivity.trackGenre = "";
        playerActivity.trackComment = "";
        playerActivity.trackDescription = requestedItem.description;
        playerActivity.updatePreview();
        playerActivity.trackInfoShown = true;
        playerActivity.showDialog(2);
    }
}

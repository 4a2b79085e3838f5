/*
 * Runnable that fills the player's track fields from the requested item alone, leaving artist,
 * album, genre and comment empty, then shows dialog 2, as the track-info callback does for null
 * info.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587416_9707ceeff7$18 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 playerActivity;

    final AudioItem requestedItem;

    Audioplayer_1591587416_9707ceeff7$18(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem)
    {
        playerActivity = audioplayer;
        requestedItem = audioitem;
    }

    @Override
    public final void run()
    {
        playerActivity.removeDialog(3);
        playerActivity.stopHandler();
        // Unlike that callback, the handler is restarted here before the fields are set.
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

/*
 * Track-info callback that removes dialog 3, stops the player's handler, fills the player's track
 * fields from the requested item and the received info, refreshes the preview, restarts the
 * handler and shows dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587416_9707ceeff7$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 playerActivity;

    final AudioItem requestedItem;

    Audioplayer_1591587416_9707ceeff7$17(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem)
    {
        playerActivity = audioplayer;
        requestedItem = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo receivedInfo)
    {
        playerActivity.removeDialog(3);
        playerActivity.stopHandler();
        playerActivity.trackTitle = requestedItem.title;
        // A null info leaves artist, album and genre as empty strings, not null.
        if (receivedInfo != null)
        {
            playerActivity.trackArtist = receivedInfo.artist;
            playerActivity.trackAlbum = receivedInfo.album;
            playerActivity.trackGenre = receivedInfo.genre;
        } else
        {
            playerActivity.trackArtist = "";
            playerActivity.trackAlbum = "";
            playerActivity.trackGenre = "";
        }
        // The comment is cleared in both cases, while title and description always come from the
        // requested item.
        playerActivity.trackComment = "";
        playerActivity.trackDescription = requestedItem.description;
        playerActivity.updatePreview();
        // trackInfoShown is set before showDialog(2) is called.
        playerActivity.trackInfoShown = true;
        playerActivity.startHandler();
        playerActivity.showDialog(2);
    }
}

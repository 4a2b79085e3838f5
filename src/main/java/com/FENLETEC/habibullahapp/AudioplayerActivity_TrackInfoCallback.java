/*
 * Receives fetched TrackInfo for one AudioItem and fills the activity's track fields from both.
 * Title and description come from the item, and artist, album and genre come from the info. The
 * callback closes dialog 3 and stops the handler first, refreshes the preview, marks track info as
 * shown, restarts the handler and then opens dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class AudioplayerActivity_TrackInfoCallback
    implements TrackInfoCallback
{

    final Audioplayer_1591587418_a008483ba4 activity;
    final AudioItem item;

    AudioplayerActivity_TrackInfoCallback(Audioplayer_1591587418_a008483ba4 audioplayerActivity, AudioItem audioitem)
    {
        activity = audioplayerActivity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo receivedInfo)
    {
        activity.removeDialog(3);
        activity.stopHandler();
        activity.trackTitle = item.title;
        // A null result blanks artist, album and genre so values from an earlier track do not
        // remain.
        if(receivedInfo != null)
        {
            activity.trackArtist = receivedInfo.artist;
            activity.trackAlbum = receivedInfo.album;
            activity.trackGenre = receivedInfo.genre;
        } else
        {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackGenre = "";
        }
        // The comment field is never taken from the received info and always ends up blank.
        activity.trackComment = "";
        activity.trackDescription = item.description;
        activity.updatePreview();
        activity.trackInfoShown = true;
        // The handler restarts only after every field and trackInfoShown have been set.
        activity.startHandler();
        activity.showDialog(2);
    }
}

/*
 * Applies an AudioItem's own title and description to the player activity in place of fetched
 * track info: it closes dialog 3, restarts the handler, blanks the other track fields, refreshes
 * the preview, marks track info as shown and opens dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class AudioplayerActivity_ApplyItemRunnable
    implements Runnable
{

    final Audioplayer_1591587418_a008483ba4 activity;
    final AudioItem item;

    AudioplayerActivity_ApplyItemRunnable(Audioplayer_1591587418_a008483ba4 audioplayerActivity, AudioItem audioitem)
    {
        activity = audioplayerActivity;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.stopHandler();
        // Controls refresh here before trackInfoShown is set, unlike the track-info callback.
        activity.startHandler();
        activity.trackTitle = item.title;
        // Empty strings overwrite the artist, album, genre and comment left by an earlier track.
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackGenre = "";
        activity.trackComment = "";
        activity.trackDescription = item.description;
        activity.updatePreview();
        activity.trackInfoShown = true;
        activity.showDialog(2);
    }
}

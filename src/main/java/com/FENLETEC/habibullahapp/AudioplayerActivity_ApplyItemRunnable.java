package com.FENLETEC.habibullahapp;

/**
 * Shows an item's own title and description without a track lookup, with the other fields blanked.
 */
final class AudioplayerActivity_ApplyItemRunnable
    implements Runnable
{

    final AudioplayerActivity activity;
    final AudioItem item;

    AudioplayerActivity_ApplyItemRunnable(AudioplayerActivity audioplayerActivity, AudioItem audioitem)
    {
        activity = audioplayerActivity;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        AudioplayerActivity.hideProgress(activity);
        // Controls refresh here before trackInfoReady is set, unlike the track-info callback.
        AudioplayerActivity.refreshControls(activity);
        activity.trackTitle = item.title;
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackYear = "";
        activity.trackComment = "";
        activity.trackDescription = item.description;
        AudioplayerActivity.updateTrackInfo(activity);
        activity.trackInfoReady = true;
        activity.showDialog(2);
    }
}

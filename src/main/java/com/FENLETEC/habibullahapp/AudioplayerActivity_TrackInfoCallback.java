package com.FENLETEC.habibullahapp;

final class AudioplayerActivity_TrackInfoCallback
    implements TrackInfoCallback
{

    final AudioplayerActivity activity;
    final AudioItem item;

    AudioplayerActivity_TrackInfoCallback(AudioplayerActivity audioplayerActivity, AudioItem audioitem)
    {
        activity = audioplayerActivity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        // Closes dialog 3 before the fields are filled and dialog 2 is shown.
        activity.removeDialog(3);
        AudioplayerActivity.hideProgress(activity);
        activity.trackTitle = item.title;
        // A null result blanks artist, album and year so values from an earlier track do not
        // remain.
        if(trackinfo != null)
        {
            activity.trackArtist = trackinfo.artist;
            activity.trackAlbum = trackinfo.album;
            activity.trackYear = trackinfo.year;
        } else
        {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackYear = "";
        }
        activity.trackComment = "";
        activity.trackDescription = item.description;
        AudioplayerActivity.updateTrackInfo(activity);
        // Set after updateTrackInfo, so refreshControls sees the fields filled.
        activity.trackInfoReady = true;
        AudioplayerActivity.refreshControls(activity);
        activity.showDialog(2);
    }
}

/*
 * Handles a failed track-info request by closing dialog 3 and showing the unable_to_get_track_info
 * string as a long Toast over the activity.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class AudioplayerActivity_UnableToGetTrackInfoRunnable
    implements Runnable
{

    final Audioplayer_1591587418_a008483ba4 activity;

    AudioplayerActivity_UnableToGetTrackInfoRunnable(Audioplayer_1591587418_a008483ba4 audioplayerActivity)
    {
        activity = audioplayerActivity;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

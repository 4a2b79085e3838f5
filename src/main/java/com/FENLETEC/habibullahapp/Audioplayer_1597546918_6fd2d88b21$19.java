/*
 * Failure path for track info: removes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597546918_6fd2d88b21$19 implements Runnable
{
    final Audioplayer_1591587418_a008483ba4 activity;

    Audioplayer_1597546918_6fd2d88b21$19(Audioplayer_1591587418_a008483ba4 audioplayer)
    {
        activity = audioplayer;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

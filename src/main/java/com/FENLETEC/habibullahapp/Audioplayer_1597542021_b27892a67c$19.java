/*
 * Runnable that, when run, removes dialog 3 from the player and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597542021_b27892a67c$19 implements Runnable
{
    final Audioplayer_1591587418_a008483ba4 audioplayer;


    Audioplayer_1597542021_b27892a67c$19(final Audioplayer_1591587418_a008483ba4 audioplayer)
    {
        this.audioplayer = audioplayer;
    }


    @Override
    public final void run()
    {
        this.audioplayer.removeDialog(3);
        Toast.makeText(this.audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

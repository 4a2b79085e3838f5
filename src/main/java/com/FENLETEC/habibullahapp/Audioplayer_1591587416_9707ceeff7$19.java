/*
 * Runnable for when no track info is available: it removes dialog 3 on the player and shows a long
 * toast, leaving the player's track fields unchanged.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1591587416_9707ceeff7$19 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 playerActivity;

    Audioplayer_1591587416_9707ceeff7$19(Audioplayer_1591587418_a008483ba4 audioplayer)
    {
        playerActivity = audioplayer;
    }

    @Override
    public final void run()
    {
        playerActivity.removeDialog(3);
        // This removes dialog 3 and shows a toast instead.
        Toast.makeText(playerActivity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

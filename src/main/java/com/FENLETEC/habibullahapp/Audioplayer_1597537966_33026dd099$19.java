/*
 * Removes dialog 3 and shows a long toast with the string unable_to_get_track_info, touching no
 * track field or handler.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597537966_33026dd099$19 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 player;

    Audioplayer_1597537966_33026dd099$19(final Audioplayer_1591587418_a008483ba4 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

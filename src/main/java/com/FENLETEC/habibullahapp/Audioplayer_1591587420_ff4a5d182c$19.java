/*
 * Runnable that removes dialog 3 from the player activity and shows the unable_to_get_track_info
 * message as a long toast.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1591587420_ff4a5d182c$19 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 playerActivity;

    Audioplayer_1591587420_ff4a5d182c$19(Audioplayer_1591587418_a008483ba4 activity) {
        this.playerActivity = activity;
    }

    @Override
    public final void run() {
        this.playerActivity.removeDialog(3);
        Toast.makeText(this.playerActivity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

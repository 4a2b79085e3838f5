package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597541676_d8a27cca0d$19 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 playerActivity;

    Audioplayer_1597541676_d8a27cca0d$19(Audioplayer_1591587418_a008483ba4 playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public final void run() {
        this.playerActivity.removeDialog(3);
        // Dialog 3 is removed first so it does not stay over the message.
        Toast.makeText(this.playerActivity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

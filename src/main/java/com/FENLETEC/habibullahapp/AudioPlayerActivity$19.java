/*
 * Runnable that removes a dialog and shows a long toast saying track info could not be fetched. It
 * leaves every track field unchanged.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class AudioPlayerActivity$19 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 playerActivity;

    AudioPlayerActivity$19(Audioplayer_1591587418_a008483ba4 audioplayer) {
        playerActivity = audioplayer;
    }

    @Override
    public final void run() {
        playerActivity.removeDialog(3);
        Toast.makeText(playerActivity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

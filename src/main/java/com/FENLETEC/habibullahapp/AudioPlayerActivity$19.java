package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class AudioPlayerActivity$19 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 this$0;

    AudioPlayerActivity$19(Audioplayer_1591587418_a008483ba4 audioplayer) {
        this$0 = audioplayer;
    }

    @Override
    public final void run() {
        // Changes no info fields and leaves trackInfoShown untouched.
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

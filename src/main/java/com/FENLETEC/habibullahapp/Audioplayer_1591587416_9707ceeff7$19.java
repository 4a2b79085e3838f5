package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1591587416_9707ceeff7$19 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 this$0;

    Audioplayer_1591587416_9707ceeff7$19(Audioplayer_1591587418_a008483ba4 audioplayer_1591587416_9707ceeff7)
    {
        this$0 = audioplayer_1591587416_9707ceeff7;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        // This removes dialog 3 and shows a toast instead; 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}

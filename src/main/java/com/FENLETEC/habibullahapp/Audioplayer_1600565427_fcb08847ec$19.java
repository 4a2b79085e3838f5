/*
 * Runnable that closes dialog 3 on the activity and shows the unable_to_get_track_info string as a
 * long toast; it changes no track fields.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1600565427_fcb08847ec$19
implements Runnable {

    final Audioplayer_1591587418_a008483ba4 outer;
    
    Audioplayer_1600565427_fcb08847ec$19(Audioplayer_1591587418_a008483ba4 activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597543041_189bae2fed$19 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 this$0;

	Audioplayer_1597543041_189bae2fed$19(Audioplayer_1591587418_a008483ba4 outer) {
		this$0 = outer;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		// The duration 1 equals Toast.LENGTH_LONG. No dialog 2 is shown on this path.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
}

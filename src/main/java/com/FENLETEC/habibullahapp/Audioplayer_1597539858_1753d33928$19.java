package com.FENLETEC.habibullahapp;

import android.widget.Toast;

         final class  Audioplayer_1597539858_1753d33928$19 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 outer;

	Audioplayer_1597539858_1753d33928$19(final Audioplayer_1591587418_a008483ba4 playerActivity) {
		outer = playerActivity;
	}

	@Override
	public final void run() {

		// Dialog 3 is closed and a toast is shown. Dialog 2 is not shown and trackInfoShown is
		// left unchanged.
		this.outer.removeDialog(3);
		Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
}
}

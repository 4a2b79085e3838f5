/*
 * Runs on the player activity when track info cannot be fetched: it removes dialog 3 and shows a
 * long toast with the unable_to_get_track_info string.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597543041_189bae2fed$19 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 playerActivity;

	Audioplayer_1597543041_189bae2fed$19(Audioplayer_1591587418_a008483ba4 outer) {
		playerActivity = outer;
	}

	@Override
	public final void run() {
		playerActivity.removeDialog(3);
		// No dialog 2 is shown on this path.
		Toast.makeText(playerActivity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

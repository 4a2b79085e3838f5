/*
 * Dismisses the activity's dialog with id 3 and shows a long toast saying track info could not be
 * obtained.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597537311_c40c658294$19 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 activity;

	Audioplayer_1597537311_c40c658294$19(Audioplayer_1591587418_a008483ba4 audioActivity) {
		activity = audioActivity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

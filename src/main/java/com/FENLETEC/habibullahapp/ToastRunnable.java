package com.FENLETEC.habibullahapp;

import android.widget.Toast;

/**
 * Closes the pending track-info dialog and shows a failure toast instead of the info dialog.
 */
final class ToastRunnable implements Runnable {
	private final Audioplayer_1591587418_a008483ba4 activity;

	ToastRunnable(final Audioplayer_1591587418_a008483ba4 activity) {
		this.activity = activity;
	}// ToastRunnable

	@Override
	public void run() {
		activity.removeDialog(3);// dialog shown while track info is requested
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}// run
}// ToastRunnable

package com.FENLETEC.habibullahapp;

import android.widget.Toast;

/**
 * Runnable class implementation for the Audioplayer_1591587418_a008483ba4.
 */
final class Audioplayer_1591587418_a008483ba4$19 implements Runnable {

	/**
	 * A reference to the top-level Audioplayer_1591587418_a008483ba4 object.
	 */
	final Audioplayer_1591587418_a008483ba4 audioPlayer;

	/**
	 * Constructor.
	 *
	 * @param audioPlayer a reference to the top-level Audioplayer_1591587418_a008483ba4 object.
	 */
	Audioplayer_1591587418_a008483ba4$19(Audioplayer_1591587418_a008483ba4 audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	// Tell the user that the track info couldn't be fetched.
	@Override
	public final void run() {
		// Only removes the dialog; no details dialog is shown on this path.
		audioPlayer.removeDialog(3);
		// Toast.makeText needs a thread with a Looper, normally the main thread, so run() must
		// execute there.
		Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

/*
 * When run, closes the wait-to-load dialog and shows a long toast saying the track info could not
 * be fetched, using the held activity as context.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class AudioPlayerActivity_ToastRunnable implements Runnable {
		
	final Audioplayer_1591587418_a008483ba4 playerActivity;

	AudioPlayerActivity_ToastRunnable(Audioplayer_1591587418_a008483ba4 playerActivity) {
		this.playerActivity = playerActivity;
	}
	
  	@Override
  	public final void run() {
        // remove the wait-to-load dialog
        this.playerActivity.removeDialog(3);
        
		Toast.makeText(this.playerActivity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

package com.FENLETEC.habibullahapp;

import android.widget.Toast;

/**
 * Dismisses the wait-to-load dialog, then tells the user the track info could not be fetched.
 */
final class AudioPlayerActivity_ToastRunnable implements Runnable {
		
	final Audioplayer_1591587418_a008483ba4 this$0;

	AudioPlayerActivity_ToastRunnable(Audioplayer_1591587418_a008483ba4 this$0) {
		super();
		this.this$0 = this$0;
	}
	
  	@Override
  	public final void run() {
        // remove the wait-to-load dialog
        this.this$0.removeDialog(3);
        
		int length = Toast.LENGTH_LONG;
		Toast.makeText(this.this$0, R.string.unable_to_get_track_info, length).show();
	}
}

/*
 * Reports on the player that track info could not be fetched, showing a long toast after closing
 * dialog 3.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class TrackInfoFailureRunnable
	implements Runnable
{

	final Audioplayer_1591587418_a008483ba4 outer;

	TrackInfoFailureRunnable(Audioplayer_1591587418_a008483ba4 audioplayer)
	{
		outer = audioplayer;
	}

	@Override
	public final void run()
	{
        outer.removeDialog(3);
		// Dialog 3 is removed first.
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

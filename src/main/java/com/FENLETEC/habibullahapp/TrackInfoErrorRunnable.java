/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched. Both are UI
 * calls, so this has to run on the main thread.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class TrackInfoErrorRunnable
implements Runnable
{

	final Audioplayer_1591587418_a008483ba4 owner;


	TrackInfoErrorRunnable( Audioplayer_1591587418_a008483ba4 owner )
	{
		this.owner = owner;
	}


	@Override
	public final void run()
	{
		owner.removeDialog( 3 );
		Toast.makeText( owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG )
			.show();
	}


}

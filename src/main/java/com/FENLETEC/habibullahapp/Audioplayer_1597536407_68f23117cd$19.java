/*
 * Closes dialog 3 on the player and shows a long toast saying that track info could not be
 * obtained.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597536407_68f23117cd$19 implements Runnable
{

	@Override
	public final void run()
	{
		audioPlayer.removeDialog(3);
		Toast.makeText(this.audioPlayer, R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG).show();
	}

	Audioplayer_1597536407_68f23117cd$19(Audioplayer_1591587418_a008483ba4 audioPlayer)
	{
		this.audioPlayer = audioPlayer;
	}

	final Audioplayer_1591587418_a008483ba4 audioPlayer;
}

/*
 * Runnable that removes the player's dialog 3 and shows a long toast saying the track info could
 * not be fetched.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class AudioplayerToastRunnable implements Runnable
{
    final Audioplayer_1591587418_a008483ba4 player;
    
    AudioplayerToastRunnable(final Audioplayer_1591587418_a008483ba4 player) {
        this.player = player;
    }
    
    @Override
	public final void run() {
        this.player.removeDialog(3);
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1597542606_7a77c011c1$19 implements Runnable {
			final Audioplayer_1591587418_a008483ba4 activity;
			
			Audioplayer_1597542606_7a77c011c1$19(Audioplayer_1591587418_a008483ba4 activity) {
				
				this.activity = activity;
				
	}

	@Override
			public final void run() {
				
				// Only closes dialog 3 and shows a message. No track fields change and trackInfoShown
				// is not set.
				activity.removeDialog(3);
				Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
				
			}

		}

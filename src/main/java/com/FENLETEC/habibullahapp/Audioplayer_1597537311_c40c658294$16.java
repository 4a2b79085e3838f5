package com.FENLETEC.habibullahapp;

/**
 * One listener per item, so the resolved track goes back with the item that requested it.
 */
final class Audioplayer_1597537311_c40c658294$16 implements TrackCallbacks.Listener {
	final Audioplayer_1597537311_c40c658294 activity;
	final AudioItem item;

	Audioplayer_1597537311_c40c658294$16(Audioplayer_1597537311_c40c658294 audioActivity,
													 AudioItem audioItem) {
		activity = audioActivity;
		item = audioItem;
	}

	@Override
	public final void onTrackResolved(Track track) {
		this.activity.handleTrack(this.item, track);
	}

	@Override
	public final void onError(String message, int code) {
		// Only these two codes keep their message
		if (code == -3 || code == -1) {
			// Any other code leaves lastTrackError as it was.
			this.activity.lastTrackError = message;
		}
	}
}

package com.FENLETEC.habibullahapp;

final class Audioplayer_1597543041_189bae2fed$16 implements TrackCallbacks.Listener {
	final Audioplayer_1597543041_189bae2fed this$0;
	final AudioItem item;

	Audioplayer_1597543041_189bae2fed$16(Audioplayer_1597543041_189bae2fed outer, AudioItem audioItem) {
		this$0 = outer;
		item = audioItem;
	}

	@Override
	public final void onTrackReady(Track track) {
		Audioplayer_1597543041_189bae2fed.access$3300(this$0, item, track);
	}

	@Override
	public final void onError(String message, int code) {
		// Only codes -3 and -1 store the message in lastTrackError. All other codes are ignored.
		if ((code == -3) || (code == -1))
			this$0.lastTrackError = message;
	}
}

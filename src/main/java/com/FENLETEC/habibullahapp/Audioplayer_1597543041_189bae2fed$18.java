package com.FENLETEC.habibullahapp;

final class Audioplayer_1597543041_189bae2fed$18 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 playerActivity;
	final AudioItem item;

	Audioplayer_1597543041_189bae2fed$18(Audioplayer_1591587418_a008483ba4 outer, AudioItem audioItem) {
		playerActivity = outer;
		item = audioItem;
	}

	@Override
	public final void run() {
		// Same effect as the info callback with null info, except that startHandler() runs before the
		// fields are set.
		playerActivity.removeDialog(3);
		playerActivity.stopHandler();
		playerActivity.startHandler();
		playerActivity.trackTitle = item.title;
		playerActivity.trackArtist = "";
		playerActivity.trackAlbum = "";
		playerActivity.trackGenre = "";
		playerActivity.trackComment = "";
		playerActivity.trackDescription = item.description;
		playerActivity.updatePreview();
		playerActivity.trackInfoShown = true;
		playerActivity.showDialog(2);
	}
}

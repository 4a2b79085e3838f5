package com.FENLETEC.habibullahapp;

final class Audioplayer_1597543041_189bae2fed$18 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 this$0;
	final AudioItem item;

	Audioplayer_1597543041_189bae2fed$18(Audioplayer_1591587418_a008483ba4 outer, AudioItem audioItem) {
		this$0 = outer;
		item = audioItem;
	}

	@Override
	public final void run() {
		// Same effect as the info callback with null info, except that startHandler() runs before the
		// fields are set.
		this$0.removeDialog(3);
		this$0.stopHandler();
		this$0.startHandler();
		this$0.trackTitle = item.title;
		this$0.trackArtist = "";
		this$0.trackAlbum = "";
		this$0.trackGenre = "";
		this$0.trackComment = "";
		this$0.trackDescription = item.description;
		this$0.updatePreview();
		this$0.trackInfoShown = true;
		this$0.showDialog(2);
	}
}

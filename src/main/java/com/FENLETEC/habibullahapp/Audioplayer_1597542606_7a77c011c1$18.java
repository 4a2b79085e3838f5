package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542606_7a77c011c1$18 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 activity;
	final AudioItem item;
	
	Audioplayer_1597542606_7a77c011c1$18(Audioplayer_1591587418_a008483ba4 activity, AudioItem item) {
		
		this.activity = activity;
		this.item = item;
	
	}

	@Override
	public final void run() {
		
		// Same steps as the track info callback, but all metadata except title and description is empty,
		// and startHandler() runs before the fields are set.
		activity.removeDialog(3);
		activity.stopHandler();
		activity.startHandler();
		activity.trackTitle = item.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackComment = "";
		activity.trackDescription = item.description;
		activity.updatePreview();
		activity.trackInfoShown = true;
		activity.showDialog(2);
		
	}

}

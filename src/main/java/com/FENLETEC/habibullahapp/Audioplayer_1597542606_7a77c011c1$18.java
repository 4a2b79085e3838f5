package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542606_7a77c011c1$18 implements Runnable {
	final Audioplayer_1597542606_7a77c011c1 activity;
	final AudioItem item;
	
	Audioplayer_1597542606_7a77c011c1$18(Audioplayer_1597542606_7a77c011c1 activity, AudioItem item) {
		
		this.activity = activity;
		this.item = item;
	
	}

	@Override
	public final void run() {
		
		// Same steps as the track info callback, but all metadata except title and url is empty,
		// and access$5500 runs before the fields are set.
		activity.removeDialog(3);
		Audioplayer_1597542606_7a77c011c1.access$5300(activity);
		Audioplayer_1597542606_7a77c011c1.access$5500(activity);
		activity.trackTitle = item.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackImageUrl = "";
		activity.trackComment = "";
		activity.trackUrl = item.url;
		Audioplayer_1597542606_7a77c011c1.access$5100(activity);
		activity.preparing = true;
		activity.showDialog(2);
		
	}

}

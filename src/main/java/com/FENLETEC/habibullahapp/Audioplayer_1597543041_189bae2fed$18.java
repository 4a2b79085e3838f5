package com.FENLETEC.habibullahapp;

final class Audioplayer_1597543041_189bae2fed$18 implements Runnable {
	final Audioplayer_1597543041_189bae2fed this$0;
	final AudioItem item;

	Audioplayer_1597543041_189bae2fed$18(Audioplayer_1597543041_189bae2fed outer, AudioItem audioItem) {
		this$0 = outer;
		item = audioItem;
	}

	@Override
	public final void run() {
		// Same effect as the info callback with null info, except that access$5500 runs before the
		// fields are set.
		this$0.removeDialog(3);
		Audioplayer_1597543041_189bae2fed.access$5300(this$0);
		Audioplayer_1597543041_189bae2fed.access$5500(this$0);
		this$0.infoTitle = item.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoGenre = "";
		this$0.infoComment = "";
		this$0.infoPath = item.path;
		Audioplayer_1597543041_189bae2fed.access$5100(this$0);
		this$0.trackInfoShown = true;
		this$0.showDialog(2);
	}
}

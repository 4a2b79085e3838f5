package com.FENLETEC.habibullahapp;

final class Audioplayer_1597543041_189bae2fed$17 implements InfoCallback {
	final Audioplayer_1597543041_189bae2fed this$0;
	final AudioItem item;

	Audioplayer_1597543041_189bae2fed$17(Audioplayer_1597543041_189bae2fed outer, AudioItem audioItem) {
		this$0 = outer;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		this$0.removeDialog(3);
		Audioplayer_1597543041_189bae2fed.access$5300(this$0);
		this$0.infoTitle = item.title;
		// Null info blanks artist, album and genre so values from an earlier track do not remain.
		// The comment is always blanked.
		if (info != null) {
			this$0.infoArtist = info.artist;
			this$0.infoAlbum = info.album;
			this$0.infoGenre = info.genre;
		} else {
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoGenre = "";
		}
		this$0.infoComment = "";
		this$0.infoPath = item.path;
		Audioplayer_1597543041_189bae2fed.access$5100(this$0);
		// Flag and fields are set before showDialog(2).
		this$0.trackInfoShown = true;
		Audioplayer_1597543041_189bae2fed.access$5500(this$0);
		this$0.showDialog(2);
	}
}

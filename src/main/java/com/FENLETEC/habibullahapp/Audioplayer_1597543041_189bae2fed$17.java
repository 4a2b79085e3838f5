package com.FENLETEC.habibullahapp;

final class Audioplayer_1597543041_189bae2fed$17 implements TrackInfoCallback {
	final Audioplayer_1591587418_a008483ba4 this$0;
	final AudioItem item;

	Audioplayer_1597543041_189bae2fed$17(Audioplayer_1591587418_a008483ba4 outer, AudioItem audioItem) {
		this$0 = outer;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		this$0.removeDialog(3);
		this$0.stopHandler();
		this$0.trackTitle = item.title;
		// Null info blanks artist, album and genre so values from an earlier track do not remain.
		// The comment is always blanked.
		if (info != null) {
			this$0.trackArtist = info.artist;
			this$0.trackAlbum = info.album;
			this$0.trackGenre = info.genre;
		} else {
			this$0.trackArtist = "";
			this$0.trackAlbum = "";
			this$0.trackGenre = "";
		}
		this$0.trackComment = "";
		this$0.trackDescription = item.description;
		this$0.updatePreview();
		// Flag and fields are set before showDialog(2).
		this$0.trackInfoShown = true;
		this$0.startHandler();
		this$0.showDialog(2);
	}
}

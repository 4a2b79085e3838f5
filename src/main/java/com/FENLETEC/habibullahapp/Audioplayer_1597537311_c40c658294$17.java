package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537311_c40c658294$17 implements TrackInfoCallback {
	final Audioplayer_1591587418_a008483ba4 activity;
	final AudioItem item;

	Audioplayer_1597537311_c40c658294$17(Audioplayer_1591587418_a008483ba4 audioActivity,
													 AudioItem audioItem) {
		activity = audioActivity;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.activity.removeDialog(3);
		this.activity.stopHandler();
		activity.trackTitle = this.item.title;
		// A null trackInfo clears artist, album and genre to "", so values from the previous item
		// do not carry over into the dialog.
		if (trackInfo != null) {
			activity.trackArtist = trackInfo.artist;
			activity.trackAlbum = trackInfo.album;
			activity.trackGenre = trackInfo.genre;
		} else {
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}
		activity.trackComment = "";
		activity.trackDescription = this.item.description;
		this.activity.updatePreview();
		activity.trackInfoShown = true;
		this.activity.startHandler();
		this.activity.showDialog(2);
	}
}

package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537311_c40c658294$18 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 activity;
	final AudioItem item;

	Audioplayer_1597537311_c40c658294$18(Audioplayer_1591587418_a008483ba4 audioActivity,
														AudioItem audioItem) {
		activity = audioActivity;
		item = audioItem;
	}

	/**
	 * Shows the info dialog with only title and description. Artist, album, genre and comment are blanked,
	 * so earlier values do not remain.
	 */
	@Override
	public final void run() {
		this.activity.removeDialog(3);
		this.activity.stopHandler();
		this.activity.startHandler();
		activity.trackTitle = this.item.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackComment = "";
		activity.trackDescription = this.item.description;
		this.activity.updatePreview();
		activity.trackInfoShown = true;
		this.activity.showDialog(2);
	}
}

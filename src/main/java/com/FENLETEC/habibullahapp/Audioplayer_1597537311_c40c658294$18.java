package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537311_c40c658294$18 implements Runnable {
	final Audioplayer_1597537311_c40c658294 activity;
	final AudioItem item;

	Audioplayer_1597537311_c40c658294$18(Audioplayer_1597537311_c40c658294 audioActivity,
														AudioItem audioItem) {
		activity = audioActivity;
		item = audioItem;
	}

	/**
	 * Shows the info dialog with only title and path. Artist, album, year and comment are blanked,
	 * so earlier values do not remain.
	 */
	@Override
	public final void run() {
		this.activity.removeDialog(3);
		this.activity.cancelInfoTimeout();
		this.activity.releaseInfoRequest();
		activity.infoTitle = this.item.title;
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoYear = "";
		activity.infoComment = "";
		activity.infoPath = this.item.path;
		this.activity.updateInfoDialog();
		activity.infoDialogRequested = true;
		this.activity.showDialog(2);
	}
}

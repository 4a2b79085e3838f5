package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537311_c40c658294$17 implements InfoCallback {
	final Audioplayer_1597537311_c40c658294 activity;
	final AudioItem item;

	Audioplayer_1597537311_c40c658294$17(Audioplayer_1597537311_c40c658294 audioActivity,
													 AudioItem audioItem) {
		activity = audioActivity;
		item = audioItem;
	}

	@Override
	public final void onInfoReceived(TrackInfo trackInfo) {
		this.activity.removeDialog(3);
		this.activity.cancelInfoTimeout();
		activity.infoTitle = this.item.title;
		// A null trackInfo clears artist, album and year to "", so values from the previous item
		// do not carry over into the dialog.
		if (trackInfo != null) {
			activity.infoArtist = trackInfo.artist;
			activity.infoAlbum = trackInfo.album;
			activity.infoYear = trackInfo.year;
		} else {
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoYear = "";
		}
		activity.infoComment = "";
		activity.infoPath = this.item.path;
		this.activity.updateInfoDialog();
		activity.infoDialogRequested = true;
		this.activity.releaseInfoRequest();
		this.activity.showDialog(2);
	}
}

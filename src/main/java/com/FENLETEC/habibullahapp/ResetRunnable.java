package com.FENLETEC.habibullahapp;

/** shows the track info dialog without any track metadata */
final class ResetRunnable implements Runnable {
	private final Audioplayer_1591587418_a008483ba4 activity;
	private final AudioItem item;

	ResetRunnable(final Audioplayer_1591587418_a008483ba4 activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}// ResetRunnable

	@Override
	public void run() {
		activity.removeDialog(3);// dialog shown while track info is requested
		activity.stopHandler();
		activity.startHandler();
		// Every metadata field is overwritten, so values from an earlier track are not shown with
		// this item.
		activity.trackTitle = item.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackComment = "";
		activity.trackDescription = item.description;
		activity.updatePreview();
		activity.trackInfoShown = true;
		activity.showDialog(2);// track info dialog
	}// run
}// ResetRunnable

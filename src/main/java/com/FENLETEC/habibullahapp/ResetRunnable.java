package com.FENLETEC.habibullahapp;

/** shows the track info dialog without any track metadata */
final class ResetRunnable implements Runnable {
	private final AudioplayerActivity activity;
	private final AudioItem item;

	ResetRunnable(final AudioplayerActivity activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}// ResetRunnable

	@Override
	public void run() {
		activity.removeDialog(3);// dialog shown while track info is requested
		activity.unregisterTrackInfoReceiver();
		activity.unregisterUIReceiver();
		// Every metadata field is overwritten, so values from an earlier track are not shown with
		// this item.
		activity.infoTitle = item.title;
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoYear = "";
		activity.infoComment = "";
		activity.infoDescription = item.description;
		activity.applyTrackInfo();
		activity.showingTrackInfo = true;
		activity.showDialog(2);// track info dialog
	}// run
}// ResetRunnable

package com.FENLETEC.habibullahapp;

/**
 * Fills the activity's info fields for one item and then shows the track info dialog.
 */
final class TrackInfoListener implements TrackInfoCallback {
	private final AudioplayerActivity activity;
	private final AudioItem item;

	TrackInfoListener(final AudioplayerActivity activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}// TrackInfoListener

	@Override
	public void onTrackInfo(final TrackInfo trackInfo) {
		activity.removeDialog(3);// dialog shown while track info is requested
		activity.unregisterTrackInfoReceiver();

		// Title and description always come from the item, never from the returned track info.
		activity.infoTitle = item.title;

		if (trackInfo != null) {
			activity.infoArtist = trackInfo.artist;
			activity.infoAlbum = trackInfo.album;
			activity.infoYear = trackInfo.year;
		} else {
			// A null result still shows the dialog, with empty metadata.
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoYear = "";
		}// if

		activity.infoComment = "";
		activity.infoDescription = item.description;
		activity.applyTrackInfo();
		activity.showingTrackInfo = true;
		activity.unregisterUIReceiver();
		activity.showDialog(2);// track info dialog
	}// onTrackInfo
}// TrackInfoListener

/*
 * Applies the answer to a track info request to the activity: it closes the waiting dialog, fills
 * the activity's track fields from the item and the returned info, refreshes the preview, and then
 * shows the track info dialog.
 */
package com.FENLETEC.habibullahapp;

final class TrackInfoListener implements TrackInfoCallback {
	private final Audioplayer_1591587418_a008483ba4 activity;
	private final AudioItem item;

	TrackInfoListener(final Audioplayer_1591587418_a008483ba4 activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}// TrackInfoListener

	@Override
	public void onTrackInfo(final TrackInfo trackInfo) {
		activity.removeDialog(3);// dialog shown while track info is requested
		activity.stopHandler();

		activity.trackTitle = item.title;

		// A null result leaves artist, album and genre as empty strings, not null, so the shown
		// dialog gets blank fields.
		if (trackInfo != null) {
			activity.trackArtist = trackInfo.artist;
			activity.trackAlbum = trackInfo.album;
			activity.trackGenre = trackInfo.genre;
		} else {
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}// if

		activity.trackComment = "";
		activity.trackDescription = item.description;
		activity.updatePreview();
		activity.trackInfoShown = true;
		activity.startHandler();
		activity.showDialog(2);// track info dialog
	}// onTrackInfo
}// TrackInfoListener

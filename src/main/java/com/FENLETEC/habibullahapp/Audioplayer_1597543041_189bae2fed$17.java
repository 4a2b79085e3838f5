/*
 * Track-info callback for one audio item. It fills the player activity's track fields from the
 * item and the TrackInfo result, refreshes the preview, marks the info as shown and shows dialog
 * 2.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597543041_189bae2fed$17 implements TrackInfoCallback {
	final Audioplayer_1591587418_a008483ba4 playerActivity;
	final AudioItem item;

	Audioplayer_1597543041_189bae2fed$17(Audioplayer_1591587418_a008483ba4 outer, AudioItem audioItem) {
		playerActivity = outer;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		// stopHandler and startHandler bracket all the field updates.
		playerActivity.removeDialog(3);
		playerActivity.stopHandler();
		playerActivity.trackTitle = item.title;
		// A null info clears artist, album and genre to empty strings instead of keeping values
		// from a previous track.
		if (info != null) {
			playerActivity.trackArtist = info.artist;
			playerActivity.trackAlbum = info.album;
			playerActivity.trackGenre = info.genre;
		} else {
			playerActivity.trackArtist = "";
			playerActivity.trackAlbum = "";
			playerActivity.trackGenre = "";
		}
		// The comment is cleared on both paths.
		playerActivity.trackComment = "";
		playerActivity.trackDescription = item.description;
		playerActivity.updatePreview();
		playerActivity.trackInfoShown = true;
		playerActivity.startHandler();
		playerActivity.showDialog(2);
	}
}

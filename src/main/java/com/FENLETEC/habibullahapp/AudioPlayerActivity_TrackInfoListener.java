/*
 * Fills the player activity's track fields when track info arrives for an item. Title and
 * description always come from the item, and the comment is always emptied. Artist, album and
 * genre come from the info, or become empty strings when the info is null. The activity then
 * refreshes its preview, marks the info as shown and shows dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity_TrackInfoListener implements TrackInfoCallback {
	final Audioplayer_1591587418_a008483ba4 playerActivity;
	final AudioItem requestedItem;

	AudioPlayerActivity_TrackInfoListener(
			Audioplayer_1591587418_a008483ba4 playerActivity, 
			AudioItem item) {
		this.playerActivity = playerActivity;
		this.requestedItem = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		
		// remove the wait-to-load dialog
		playerActivity.removeDialog(3);
				
		// The handler is stopped before any field changes and started again only after all fields
		// are set and the preview is updated.
		playerActivity.stopHandler();
		
		playerActivity.trackTitle = requestedItem.title;
		if (trackInfo != null) {
			playerActivity.trackArtist = trackInfo.artist;
			playerActivity.trackAlbum = trackInfo.album;
			playerActivity.trackGenre = trackInfo.genre;
		} else {
			playerActivity.trackArtist = "";
			playerActivity.trackAlbum = "";
			playerActivity.trackGenre = "";
		}
		playerActivity.trackComment = "";
		playerActivity.trackDescription = requestedItem.description;

		playerActivity.updatePreview();
		
		playerActivity.trackInfoShown = true;

		playerActivity.startHandler();

		playerActivity.showDialog(2);
	}
}

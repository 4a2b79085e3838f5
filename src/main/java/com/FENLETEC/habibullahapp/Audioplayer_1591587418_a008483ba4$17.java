package com.FENLETEC.habibullahapp;

/**
 * A TrackInfoCallback class implementation for the Audioplayer_1591587418_a008483ba4.
 */
final class Audioplayer_1591587418_a008483ba4$17 implements TrackInfoCallback {

	/**
	 * A reference to the top-level Audioplayer_1591587418_a008483ba4 object.
	 */
	final Audioplayer_1591587418_a008483ba4 audioPlayer;

	/**
	 * The track whose info was requested.
	 */
	final AudioItem item;

	/**
	 * Constructor.
	 *
	 * @param audioPlayer a reference to the top-level Audioplayer_1591587418_a008483ba4 object.
	 * @param item the item to display once the track info arrives.
	 */
	Audioplayer_1591587418_a008483ba4$17(Audioplayer_1591587418_a008483ba4 audioPlayer, AudioItem item) {
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	// Called with the track info, or null if there is none.
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		// The track fields are changed between stopHandler() and startHandler() below.
		audioPlayer.removeDialog(3);

		// Fill in the track details from the TrackInfo, if any.
		audioPlayer.stopHandler();
		audioPlayer.trackTitle = item.title;
		if (trackInfo != null) {
			audioPlayer.trackArtist = trackInfo.artist;
			audioPlayer.trackAlbum = trackInfo.album;
			audioPlayer.trackGenre = trackInfo.genre;
		} else {
			// Empty strings, not null, when there is no TrackInfo, so later code reading these
			// fields never gets null from this path.
			audioPlayer.trackArtist = "";
			audioPlayer.trackAlbum = "";
			audioPlayer.trackGenre = "";
		}
		audioPlayer.trackComment = "";
		audioPlayer.trackDescription = item.description;
		audioPlayer.updatePreview();
		// Set before the handler restarts and before the dialog is shown.
		audioPlayer.trackInfoShown = true;
		audioPlayer.startHandler();

		// Show the dialog with the track details.
		audioPlayer.showDialog(2);
	}
}

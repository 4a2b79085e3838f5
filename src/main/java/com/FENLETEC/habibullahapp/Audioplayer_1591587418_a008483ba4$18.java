package com.FENLETEC.habibullahapp;

/**
 * Runnable class implementation for the Audioplayer_1591587418_a008483ba4.
 */
final class Audioplayer_1591587418_a008483ba4$18 implements Runnable {

	/**
	 * A reference to the top-level Audioplayer_1591587418_a008483ba4 object.
	 */
	final Audioplayer_1591587418_a008483ba4 audioPlayer;

	/**
	 * The playlist item to display details for.
	 */
	final AudioItem item;

	/**
	 * Constructor.
	 *
	 * @param audioPlayer a reference to the top-level Audioplayer_1591587418_a008483ba4 object.
	 * @param item the item to display once the handler has been stopped.
	 */
	Audioplayer_1591587418_a008483ba4$18(Audioplayer_1591587418_a008483ba4 audioPlayer, AudioItem item) {
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	// Show the track details without any track info.
	@Override
	public final void run() {
		audioPlayer.removeDialog(3);
		// Unlike the TrackInfoCallback path, the handler is restarted before the track fields are
		// filled in.
		audioPlayer.stopHandler();
		audioPlayer.startHandler();
		audioPlayer.trackTitle = item.title;
		// The same empty values the TrackInfoCallback uses when it receives null.
		audioPlayer.trackArtist = "";
		audioPlayer.trackAlbum = "";
		audioPlayer.trackGenre = "";
		audioPlayer.trackComment = "";
		audioPlayer.trackDescription = item.description;
		audioPlayer.updatePreview();
		audioPlayer.trackInfoShown = true;
		audioPlayer.showDialog(2);
	}
}

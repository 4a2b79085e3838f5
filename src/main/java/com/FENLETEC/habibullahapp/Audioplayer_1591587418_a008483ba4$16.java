package com.FENLETEC.habibullahapp;

/**
 * DownloadListener class implementation for the Audioplayer_1591587418_a008483ba4.
 */
final class Audioplayer_1591587418_a008483ba4$16 implements AudioDownloader.DownloadListener {

	/**
	 * A reference to the top-level Audioplayer_1591587418_a008483ba4 object.
	 */
	final Audioplayer_1591587418_a008483ba4 audioPlayer;

	/**
	 * The playlist item corresponding to this Download.
	 */
	final AudioItem item;

	/**
	 * Constructor.
	 *
	 * @param audioPlayer a reference to the top-level Audioplayer_1591587418_a008483ba4 object.
	 * @param item the playlist item corresponding to this download.
	 */
	Audioplayer_1591587418_a008483ba4$16(Audioplayer_1591587418_a008483ba4 audioPlayer, AudioItem item) {
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	@Override
	public final void onDownloadComplete(Download download) {
		// The item captured at construction is paired with the finished download.
		audioPlayer.setTrack(item, download);
	}

	@Override
	public final void onDownloadError(String errorMessage, int errorType) {
		// Keep the message only for error types -3 and -1.
		if (errorType == -3
		          || errorType == -1) {
			// Other error types leave any earlier message in place rather than clearing it.
			audioPlayer.downloadErrorMessage = errorMessage;
		}
	}
}

package com.FENLETEC.habibullahapp;

/**
 * One listener per item, so the resolved track goes back with the item that requested it.
 */
final class Audioplayer_1597537311_c40c658294$16 implements AudioDownloader.DownloadListener {
	final Audioplayer_1591587418_a008483ba4 activity;
	final AudioItem item;

	Audioplayer_1597537311_c40c658294$16(Audioplayer_1591587418_a008483ba4 audioActivity,
													 AudioItem audioItem) {
		activity = audioActivity;
		item = audioItem;
	}

	@Override
	public final void onDownloadComplete(Download download) {
		this.activity.setTrack(this.item, download);
	}

	@Override
	public final void onDownloadError(String message, int code) {
		// Only these two codes keep their message
		if (code == -3 || code == -1) {
			// Any other code leaves downloadErrorMessage as it was.
			this.activity.downloadErrorMessage = message;
		}
	}
}

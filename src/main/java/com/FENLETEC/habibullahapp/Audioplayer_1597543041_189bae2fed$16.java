/*
 * Download listener bound to one player activity and one audio item. A completed download is
 * handed, with that item, to setTrack, and an error may record its message on the activity.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597543041_189bae2fed$16 implements AudioDownloader.DownloadListener {
	/**
	 * Both fields are fixed at construction, so each listener serves a single item.
	 */
	final Audioplayer_1591587418_a008483ba4 playerActivity;
	final AudioItem item;

	Audioplayer_1597543041_189bae2fed$16(Audioplayer_1591587418_a008483ba4 outer, AudioItem audioItem) {
		playerActivity = outer;
		item = audioItem;
	}

	@Override
	public final void onDownloadComplete(Download download) {
		playerActivity.setTrack(item, download);
	}

	@Override
	public final void onDownloadError(String message, int code) {
		// Only codes -3 and -1 store the message in downloadErrorMessage. All other codes are ignored.
		if ((code == -3) || (code == -1))
			playerActivity.downloadErrorMessage = message;
	}
}

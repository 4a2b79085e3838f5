/*
 * Download listener that holds an activity and an audio item: a finished download is passed
 * together with the item to the activity's setTrack, and an error may store its message in the
 * activity's downloadErrorMessage.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542606_7a77c011c1$16 implements AudioDownloader.DownloadListener {
	final Audioplayer_1591587418_a008483ba4 activity;
	final AudioItem item;
	
	Audioplayer_1597542606_7a77c011c1$16(Audioplayer_1591587418_a008483ba4 activity, 
			AudioItem item) {
		
		this.activity = activity;
		this.item = item;
		
	}
	
	@Override
	public final void onDownloadComplete(Download download) {
		
		activity.setTrack(item, download);

	}

	@Override
	public final void onDownloadError(String error, int code) {
		
		// Only these two codes store the error text. Every other code is ignored.
		switch (code) {

			case -3:
			case -1:
				activity.downloadErrorMessage = error;
				break;

		}

	}

}

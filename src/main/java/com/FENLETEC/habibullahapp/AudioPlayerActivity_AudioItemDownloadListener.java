/*
 * Hands the outcome of a download back to the player activity: a finished download goes to
 * setTrack with the item it was requested for, and for two error codes only the message is stored
 * on the activity.
 */
package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity_AudioItemDownloadListener implements 
		AudioDownloader.DownloadListener {
	final Audioplayer_1591587418_a008483ba4 playerActivity;
	final AudioItem requestedItem;
	
	AudioPlayerActivity_AudioItemDownloadListener(
			Audioplayer_1591587418_a008483ba4 playerActivity, 
			AudioItem item) {
		this.playerActivity = playerActivity;
		this.requestedItem = item;
	}
	@Override
	public final void onDownloadComplete(Download download) {
		this.playerActivity.setTrack(this.requestedItem, 
				download);
	}
	@Override
	public final void onDownloadError(String msg, int errorCode) {
		// keep the error message for these error codes
		if (errorCode == -3 || 
				errorCode == -1) {
			// Other error codes leave downloadErrorMessage unchanged.
			this.playerActivity.downloadErrorMessage = msg;
		}
	}
}

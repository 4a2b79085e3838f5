package com.FENLETEC.habibullahapp;

/**
 * Forwards one item's download results to the activity. Error messages are kept only for codes -3
 * and -1; other codes are dropped.
 */
final class TrackDownloadListener implements AudioDownloader.DownloadListener {
	private final AudioplayerActivity activity;
	private final AudioItem item;

	TrackDownloadListener(final AudioplayerActivity activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}// TrackDownloadListener

	@Override
	public void onError(final String message, final int errorCode) {
		// keep the message only for error codes -3 and -1
		if (errorCode == -3 || errorCode == -1) {
			activity.downloadMessage = message;
		}// if
	}// onError

	@Override
	public void onDownloaded(final Track track) {
		activity.onTrackDownloaded(item, track);
	}// onDownloaded
}// TrackDownloadListener

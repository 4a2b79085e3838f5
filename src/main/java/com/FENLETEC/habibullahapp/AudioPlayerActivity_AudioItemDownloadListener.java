package com.FENLETEC.habibullahapp;

/**
 * Passes a completed download, with its item, to the activity, and keeps the error message only
 * for error codes -3 and -1.
 */
final class AudioPlayerActivity_AudioItemDownloadListener implements 
		Downloader.DownloadListener {
	final AudioPlayerActivity this$0;
	final AudioItem val$item;
	
	AudioPlayerActivity_AudioItemDownloadListener(
			AudioPlayerActivity this$0, 
			AudioItem item) {
		super();
		this.this$0 = this$0;
		this.val$item = item;
	}
	@Override
	public final void onDownloadComplete(Download download) {
		AudioPlayerActivity.access$3300(this.this$0, this.val$item, 
				download);
	}
	@Override
	public final void onDownloadError(String msg, int errorCode) {
		// keep the error message for these error codes
		if (errorCode == -3 || 
				errorCode == -1) {
			// Other error codes leave downloadError unchanged.
			this.this$0.downloadError = msg;
		}
	}
}

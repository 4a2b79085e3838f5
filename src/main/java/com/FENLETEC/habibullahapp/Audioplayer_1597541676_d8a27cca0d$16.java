package com.FENLETEC.habibullahapp;

/**
 * Routes the download result for one AudioItem back to the activity.
 */
final class Audioplayer_1597541676_d8a27cca0d$16 implements AudioDownloader.DownloadListener {
    final Audioplayer_1597541676_d8a27cca0d this$0;
    final AudioItem audioItem;

    Audioplayer_1597541676_d8a27cca0d$16(Audioplayer_1597541676_d8a27cca0d this$0, AudioItem audioItem) {
        this.this$0 = this$0;
        this.audioItem = audioItem;
    }

    @Override
    public final void onDownloaded(Download download) {
        this.this$0.handleDownload(this.audioItem, download);
    }

    @Override
    public final void onError(String errorString, int errorCode) {
        // Only error codes -3 and -1 record the message in downloadError. Any other code is
        // dropped here.
        if (errorCode == -3 || errorCode == -1) {
            this.this$0.downloadError = errorString;
        }
    }
}

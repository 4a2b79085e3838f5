package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587420_ff4a5d182c$16 implements AudioDownloader.DownloadListener {
    final Audioplayer_1591587420_ff4a5d182c this$0;
    final AudioItem val$item;

    Audioplayer_1591587420_ff4a5d182c$16(Audioplayer_1591587420_ff4a5d182c activity, AudioItem audioItem) {
        this.this$0 = activity;
        this.val$item = audioItem;
    }

    @Override
    public final void onDownloaded(Download download) {
        Audioplayer_1591587420_ff4a5d182c.access$3300(this.this$0, this.val$item, download);
    }

    /**
     * Only codes -3 and -1 record the message in downloadError; all other codes are ignored.
     */
    @Override
    public final void onDownloadStatus(String message, int code) {
        if (code == -3 || code == -1) {
            this.this$0.downloadError = message;
        }
    }
}

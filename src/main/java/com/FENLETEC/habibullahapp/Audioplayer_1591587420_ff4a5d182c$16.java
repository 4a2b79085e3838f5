/*
 * Download listener bound to one AudioItem, captured when it is created. When a download finishes,
 * that item and the download are passed to the activity's setTrack.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587420_ff4a5d182c$16 implements AudioDownloader.DownloadListener {
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem requestedItem;

    Audioplayer_1591587420_ff4a5d182c$16(Audioplayer_1591587418_a008483ba4 activity, AudioItem audioItem) {
        this.playerActivity = activity;
        this.requestedItem = audioItem;
    }

    @Override
    public final void onDownloadComplete(Download download) {
        // The item passed on is the one captured at construction, not one looked up when the
        // download finishes.
        this.playerActivity.setTrack(this.requestedItem, download);
    }

    /**
     * Only codes -3 and -1 record the message in downloadErrorMessage; all other codes are ignored.
     */
    @Override
    public final void onDownloadError(String message, int code) {
        if (code == -3 || code == -1) {
            this.playerActivity.downloadErrorMessage = message;
        }
    }
}

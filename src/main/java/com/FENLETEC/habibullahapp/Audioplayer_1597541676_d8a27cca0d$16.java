/*
 * Download listener tied to one player activity and one audio item: a finished download is passed
 * with that item to the activity's setTrack, and an error only records its message on the
 * activity.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597541676_d8a27cca0d$16 implements AudioDownloader.DownloadListener {
    final Audioplayer_1591587418_a008483ba4 playerActivity;
    final AudioItem audioItem;

    Audioplayer_1597541676_d8a27cca0d$16(Audioplayer_1591587418_a008483ba4 playerActivity, AudioItem audioItem) {
        this.playerActivity = playerActivity;
        this.audioItem = audioItem;
    }

    @Override
    public final void onDownloadComplete(Download download) {
        // The item captured when the listener was built is paired with the download, so each
        // listener serves exactly one item.
        this.playerActivity.setTrack(this.audioItem, download);
    }

    @Override
    public final void onDownloadError(String errorString, int errorCode) {
        // Only error codes -3 and -1 record the message in downloadErrorMessage. Any other code is
        // dropped here.
        if (errorCode == -3 || errorCode == -1) {
            this.playerActivity.downloadErrorMessage = errorString;
        }
    }
}

package com.FENLETEC.habibullahapp;

/**
 * Download listener for one audio item. It carries the activity and the item so the callback can
 * continue resolving that item.
 */
final class Audioplayer_1600565427_fcb08847ec$16
implements AudioDownloader.DownloadListener {

    final Audioplayer_1591587418_a008483ba4 outer;
    final AudioItem item;
   
    Audioplayer_1600565427_fcb08847ec$16(Audioplayer_1591587418_a008483ba4 activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void onDownloadComplete(Download download) {
          this.outer.setTrack(item, download);
    }
    
    @Override
    public final void onDownloadError(String error, int errorCode) {
        // Only these two error codes record the message in downloadErrorMessage. Every other failure is
        // ignored here.
        if ((errorCode == -3) || (errorCode == -1)) {
                outer.downloadErrorMessage = error;
        }
  }
}

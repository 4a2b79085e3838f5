package com.FENLETEC.habibullahapp;

/**
 * Download listener for one audio item. It carries the activity and the item so the callback can
 * continue resolving that item.
 */
final class Audioplayer_1600565427_fcb08847ec$16
implements AudioDownloader.DownloadListener {

    final Audioplayer_1600565427_fcb08847ec outer;
    final AudioItem item;
   
    Audioplayer_1600565427_fcb08847ec$16(Audioplayer_1600565427_fcb08847ec activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void onResolved(Download d) {
          Audioplayer_1600565427_fcb08847ec.requestTrackInfo(this.outer, item, d);
    }
    
    @Override
    public final void onFailed(String error, int errorCode) {
        // Only these two error codes record the message in resolveError. Every other failure is
        // ignored here.
        if ((errorCode == -3) || (errorCode == -1)) {
                outer.resolveError = error;
        }
  }
}

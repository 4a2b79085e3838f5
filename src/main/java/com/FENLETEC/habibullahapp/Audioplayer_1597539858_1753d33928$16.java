/*
 * Download callback for one audio item: a finished download is handed to the player activity's
 * setTrack with that item, and some download errors keep their message on the activity.
 */
package com.FENLETEC.habibullahapp;

         final class  Audioplayer_1597539858_1753d33928$16 implements AudioDownloader.DownloadListener {
            final Audioplayer_1591587418_a008483ba4 outer;

            final AudioItem item;

            Audioplayer_1597539858_1753d33928$16(final Audioplayer_1591587418_a008483ba4 playerActivity, final AudioItem audioItem) {
    outer = playerActivity;
    item = audioItem;
}

            @Override
            public void onDownloadComplete(final Download download) {

                // The same item given at construction is passed along with the download, tying the
                // result to the track that asked for it.
                this.outer.setTrack(this.item, download);
            }

            @Override
            public void onDownloadError(final String message, final int code) {

               // Only error codes -1 and -3 record the message. Any other code is ignored.
               if (code == -1 || code == -3) {
                  this.outer.downloadErrorMessage = message;
               }
            }
         }

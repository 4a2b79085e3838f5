/*
 * Binds one audio item to the player activity, so a finished download is handed back as that
 * item's track and some download errors are stored on the player.
 */
package com.FENLETEC.habibullahapp;

final class AudioItemDownloadListener implements AudioDownloader.DownloadListener
	{

	final Audioplayer_1591587418_a008483ba4 outer;
	final AudioItem item;

        AudioItemDownloadListener(Audioplayer_1591587418_a008483ba4 playerActivity, AudioItem audioitem)
        {
            outer = playerActivity;
            item = audioitem;
        }

        @Override
        public final void onDownloadComplete(Download download)
        {
            // The item captured at construction is passed along, so each listener serves only its
            // own track.
            outer.setTrack(item, download);
        }

        @Override
        public final void onDownloadError(String message, int code)
        {
            // Only messages with the codes -3 and -1 are kept.
            if(code == -3 || code == -1)
                outer.downloadErrorMessage = message;
        }
	}

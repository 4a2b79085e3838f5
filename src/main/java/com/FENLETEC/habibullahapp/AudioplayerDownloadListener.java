/*
 * Passes a finished download to the player as the track for the stored item; on failure, only
 * error codes -3 and -1 record their message on the player.
 */
package com.FENLETEC.habibullahapp;

final class AudioplayerDownloadListener implements AudioDownloader.DownloadListener
{
    final Audioplayer_1591587418_a008483ba4 player;
    final AudioItem item;
    
    AudioplayerDownloadListener(final Audioplayer_1591587418_a008483ba4 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }
    
    @Override
	public final void onDownloadComplete(final Download download) {
        this.player.setTrack(this.item, download);
    }
    
    @Override
	public final void onDownloadError(final String message, final int code) {
        // Other error codes leave downloadErrorMessage unchanged, so any earlier message stays.
        if (code == -3 || code == -1) {
            this.player.downloadErrorMessage = message;
        }
    }
}

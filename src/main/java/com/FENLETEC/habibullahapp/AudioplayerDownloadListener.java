package com.FENLETEC.habibullahapp;

/**
 * Passes one item's download callbacks on to the player.
 */
final class AudioplayerDownloadListener implements Downloader.DownloadListener
{
    final Audioplayer_1597536914_425d7a2b11 player;
    final AudioItem item;
    
    AudioplayerDownloadListener(final Audioplayer_1597536914_425d7a2b11 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }
    
    @Override
	public final void onDownloaded(final Download download) {
        Audioplayer_1597536914_425d7a2b11.access$3300(this.player, this.item, download);
    }
    
    @Override
	public final void onStatus(final String message, final int code) {
        // Only codes -3 and -1 record the message as the player's last error. All other codes are
        // ignored.
        if (code == -3 || code == -1) {
            this.player.lastErrorMessage = message;
        }
    }
}

/*
 * Download listener bound to one player and one item: a finished download goes to the player's
 * setTrack with that item.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537966_33026dd099$16 implements AudioDownloader.DownloadListener {
    final Audioplayer_1591587418_a008483ba4 player;
    final AudioItem item;

    Audioplayer_1597537966_33026dd099$16(final Audioplayer_1591587418_a008483ba4 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onDownloadComplete(final Download download) {
        player.setTrack(item, download);
    }

    @Override
    public final void onDownloadError(final String text, final int code) {
        // Only codes -3 and -1 store the text; other errors leave the player unchanged.
        if (code == -3 || code == -1) {
            player.downloadErrorMessage = text;
        }
    }
}

package com.FENLETEC.habibullahapp;

final class Audioplayer_1597537966_33026dd099$16 implements Downloader.DownloadListener {
    final Audioplayer_1597537966_33026dd099 player;
    final AudioItem item;

    Audioplayer_1597537966_33026dd099$16(final Audioplayer_1597537966_33026dd099 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onComplete(final Download download) {
        Audioplayer_1597537966_33026dd099.access$3300(player, item, download);
    }

    @Override
    public final void onStatus(final String text, final int num) {
        // Only codes -3 and -1 record the text as the download error. All other codes are ignored.
        if (num == -3 || num == -1) {
            player.downloadErrorMessage = text;
        }
    }
}

package com.FENLETEC.habibullahapp;

/**
 * Shows the info dialog with only the item's title and location.
 */
final class AudioplayerTrackInfoRunnable implements Runnable
{
    final Audioplayer_1597536914_425d7a2b11 player;
    final AudioItem item;
    
    AudioplayerTrackInfoRunnable(final Audioplayer_1597536914_425d7a2b11 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }
    
    @Override
	public final void run() {
        this.player.removeDialog(3);
        Audioplayer_1597536914_425d7a2b11.access$5300(this.player);
        Audioplayer_1597536914_425d7a2b11.access$5500(this.player);
        this.player.infoTitle = this.item.title;
        // These fields are cleared so values left from an earlier track do not appear in the
        // dialog.
        this.player.infoArtist = "";
        this.player.infoAlbum = "";
        this.player.infoYear = "";
        this.player.infoComment = "";
        this.player.infoLocation = this.item.url;
        Audioplayer_1597536914_425d7a2b11.access$5100(this.player);
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}

package com.FENLETEC.habibullahapp;

/**
 * Fills the player's track-info fields for one item, then shows dialog 2 in place of dialog 3.
 */
final class AudioplayerTrackInfoCallback implements TrackInfoCallback
{
    final Audioplayer_1597536914_425d7a2b11 player;
    final AudioItem item;
    
    AudioplayerTrackInfoCallback(final Audioplayer_1597536914_425d7a2b11 player, final AudioItem item) {
        this.player = player;
        this.item = item;
    }
    
    @Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
        this.player.removeDialog(3);
        Audioplayer_1597536914_425d7a2b11.access$5300(this.player);
        this.player.infoTitle = this.item.title;
        // With no track info, the fields are blanked so values from an earlier track do not
        // appear.
        if (trackInfo != null) {
            this.player.infoArtist = trackInfo.artist;
            this.player.infoAlbum = trackInfo.album;
            this.player.infoYear = trackInfo.year;
        }
        else {
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoYear = "";
        }
        this.player.infoComment = "";
        this.player.infoLocation = this.item.url;
        Audioplayer_1597536914_425d7a2b11.access$5100(this.player);
        this.player.showingTrackInfo = true;
        Audioplayer_1597536914_425d7a2b11.access$5500(this.player);
        // All the fields are set before this call, so the dialog reads the current item.
        this.player.showDialog(2);
    }
}

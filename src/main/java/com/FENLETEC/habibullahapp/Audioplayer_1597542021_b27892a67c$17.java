package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542021_b27892a67c$17 implements TrackInfoCallback
{
    final Audioplayer_1597542021_b27892a67c audioplayer;
    final AudioItem item;


    Audioplayer_1597542021_b27892a67c$17(final Audioplayer_1597542021_b27892a67c audioplayer,
        final AudioItem item)
    {
        this.audioplayer = audioplayer;
        this.item = item;
    }


    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
        // Dialog 3 is removed first and dialog 2 is shown last, after infoRequested is set.
        this.audioplayer.removeDialog(3);
        Audioplayer_1597542021_b27892a67c.access$5300(this.audioplayer);
        this.audioplayer.infoTitle = item.title;
        
        // A null trackInfo yields empty strings, never nulls. The comment is always blank.
        if(null != trackInfo)
        {
            this.audioplayer.infoArtist = trackInfo.artist;
            this.audioplayer.infoAlbum = trackInfo.album;
            this.audioplayer.infoYear = trackInfo.year;
        }
        else
        {
            this.audioplayer.infoArtist = "";
            this.audioplayer.infoAlbum = "";
            this.audioplayer.infoYear = "";
        }
        
        this.audioplayer.infoComment = "";
        this.audioplayer.infoUrl = item.url;
        Audioplayer_1597542021_b27892a67c.access$5100(this.audioplayer);
        this.audioplayer.infoRequested = true;
        Audioplayer_1597542021_b27892a67c.access$5500(this.audioplayer);
        this.audioplayer.showDialog(2);
    }
}

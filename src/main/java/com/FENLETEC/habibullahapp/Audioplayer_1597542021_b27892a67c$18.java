package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542021_b27892a67c$18 implements Runnable
{
    final Audioplayer_1597542021_b27892a67c audioplayer;
    final AudioItem item;


    Audioplayer_1597542021_b27892a67c$18(final Audioplayer_1597542021_b27892a67c audioplayer,
        final AudioItem item)
    {
        this.audioplayer = audioplayer;
        this.item = item;
    }


    @Override
    public final void run()
    {
        // Fills the same fields as the null-trackInfo path of the TrackInfoCallback, all blank
        // except title and url. Dialog 2 opens only after infoRequested is true.
        this.audioplayer.removeDialog(3);
        Audioplayer_1597542021_b27892a67c.access$5300(this.audioplayer);
        Audioplayer_1597542021_b27892a67c.access$5500(this.audioplayer);
        
        this.audioplayer.infoTitle = item.title;
        this.audioplayer.infoArtist = "";
        this.audioplayer.infoAlbum = "";
        this.audioplayer.infoYear = "";
        this.audioplayer.infoComment = "";
        
        this.audioplayer.infoUrl = item.url;
        Audioplayer_1597542021_b27892a67c.access$5100(this.audioplayer);
        this.audioplayer.infoRequested = true;
        
        this.audioplayer.showDialog(2);
    }
}

package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542021_b27892a67c$18 implements Runnable
{
    final Audioplayer_1591587418_a008483ba4 audioplayer;
    final AudioItem item;


    Audioplayer_1597542021_b27892a67c$18(final Audioplayer_1591587418_a008483ba4 audioplayer,
        final AudioItem item)
    {
        this.audioplayer = audioplayer;
        this.item = item;
    }


    @Override
    public final void run()
    {
        // Fills the same fields as the null-trackInfo path of the TrackInfoCallback, all blank
        // except title and description. Dialog 2 opens only after trackInfoShown is true.
        this.audioplayer.removeDialog(3);
        this.audioplayer.stopHandler();
        this.audioplayer.startHandler();
        
        this.audioplayer.trackTitle = item.title;
        this.audioplayer.trackArtist = "";
        this.audioplayer.trackAlbum = "";
        this.audioplayer.trackGenre = "";
        this.audioplayer.trackComment = "";
        
        this.audioplayer.trackDescription = item.description;
        this.audioplayer.updatePreview();
        this.audioplayer.trackInfoShown = true;
        
        this.audioplayer.showDialog(2);
    }
}

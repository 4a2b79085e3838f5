package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587416_9707ceeff7$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 this$0;

    final AudioItem val$item;

    Audioplayer_1591587416_9707ceeff7$17(Audioplayer_1591587418_a008483ba4 audioplayer_1591587416_9707ceeff7, AudioItem audioitem)
    {
        this$0 = audioplayer_1591587416_9707ceeff7;
        val$item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        this$0.removeDialog(3);
        this$0.stopHandler();
        this$0.trackTitle = val$item.title;
        // The fields are overwritten on every call. Without track info they are set to empty
        // strings, so values from an earlier item never show in dialog 2.
        if (trackinfo != null)
        {
            this$0.trackArtist = trackinfo.artist;
            this$0.trackAlbum = trackinfo.album;
            this$0.trackGenre = trackinfo.genre;
        } else
        {
            this$0.trackArtist = "";
            this$0.trackAlbum = "";
            this$0.trackGenre = "";
        }
        this$0.trackComment = "";
        this$0.trackDescription = val$item.description;
        this$0.updatePreview();
        // trackInfoShown is set before showDialog(2) is called.
        this$0.trackInfoShown = true;
        this$0.startHandler();
        this$0.showDialog(2);
    }
}

package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587416_9707ceeff7$17 implements TrackInfoCallback {
    final Audioplayer_1591587416_9707ceeff7 this$0;

    final AudioItem val$item;

    Audioplayer_1591587416_9707ceeff7$17(Audioplayer_1591587416_9707ceeff7 audioplayer_1591587416_9707ceeff7, AudioItem audioitem)
    {
        this$0 = audioplayer_1591587416_9707ceeff7;
        val$item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        this$0.removeDialog(3);
        Audioplayer_1591587416_9707ceeff7.access$5300(this$0);
        this$0.infoTitle = val$item.title;
        // The fields are overwritten on every call. Without track info they are set to empty
        // strings, so values from an earlier item never show in dialog 2.
        if (trackinfo != null)
        {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoGenre = trackinfo.genre;
        } else
        {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }
        this$0.infoExtra = "";
        this$0.infoDescription = val$item.description;
        Audioplayer_1591587416_9707ceeff7.access$5100(this$0);
        // infoDialogShown is set before showDialog(2) is called.
        this$0.infoDialogShown = true;
        Audioplayer_1591587416_9707ceeff7.access$5500(this$0);
        this$0.showDialog(2);
    }
}

package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587416_9707ceeff7$18 implements Runnable {
    final Audioplayer_1591587416_9707ceeff7 this$0;

    final AudioItem val$item;

    Audioplayer_1591587416_9707ceeff7$18(Audioplayer_1591587416_9707ceeff7 audioplayer_1591587416_9707ceeff7, AudioItem audioitem)
    {
        this$0 = audioplayer_1591587416_9707ceeff7;
        val$item = audioitem;
    }

    /**
     * This shows dialog 2 with only the item's title and description. The other fields are cleared
     * so values from an earlier item are not shown.
     */
    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_1591587416_9707ceeff7.access$5300(this$0);
        Audioplayer_1591587416_9707ceeff7.access$5500(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoExtra = "";
        this$0.infoDescription = val$item.description;
        Audioplayer_1591587416_9707ceeff7.access$5100(this$0);
        this$0.infoDialogShown = true;
        this$0.showDialog(2);
    }
}

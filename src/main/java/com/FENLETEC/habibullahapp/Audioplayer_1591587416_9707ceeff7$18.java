package com.FENLETEC.habibullahapp;

final class Audioplayer_1591587416_9707ceeff7$18 implements Runnable {
    final Audioplayer_1591587418_a008483ba4 this$0;

    final AudioItem val$item;

    Audioplayer_1591587416_9707ceeff7$18(Audioplayer_1591587418_a008483ba4 audioplayer_1591587416_9707ceeff7, AudioItem audioitem)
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
        this$0.stopHandler();
        this$0.startHandler();
        this$0.trackTitle = val$item.title;
        this$0.trackArtist = "";
        this$0.trackAlbum = "";
        this$0.trackGenre = "";
        this$0.trackComment = "";
        this$0.trackDescription = val$item.description;
        this$0.updatePreview();
        this$0.trackInfoShown = true;
        this$0.showDialog(2);
    }
}

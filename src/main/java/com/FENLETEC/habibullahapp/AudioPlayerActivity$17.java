package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity$17 implements InfoCallback {
    final AudioPlayerActivity this$0;
    final AudioItem val$item;

    AudioPlayerActivity$17(AudioPlayerActivity audioplayer, AudioItem audioitem) {
        this$0 = audioplayer;
        val$item = audioitem;
    }

    @Override
    public final void onInfo(TrackInfo trackinfo) {
        // When trackinfo is null, artist, album and year are blanked rather than keeping earlier
        // values. Title and location always come from the item, and the comment is always cleared.
        this$0.removeDialog(3);
        AudioPlayerActivity.access$5300(this$0);
        this$0.infoTitle = val$item.title;
        if (trackinfo != null) {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoYear = trackinfo.year;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoYear = "";
        }
        this$0.infoComment = "";
        this$0.infoLocation = val$item.location;
        AudioPlayerActivity.access$5100(this$0);
        this$0.trackInfoShown = true;
        AudioPlayerActivity.access$5500(this$0);
        this$0.showDialog(2);
    }
}

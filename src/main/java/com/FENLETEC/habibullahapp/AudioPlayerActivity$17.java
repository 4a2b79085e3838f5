package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity$17 implements TrackInfoCallback {
    final Audioplayer_1591587418_a008483ba4 this$0;
    final AudioItem val$item;

    AudioPlayerActivity$17(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem) {
        this$0 = audioplayer;
        val$item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // When trackinfo is null, artist, album and genre are blanked rather than keeping earlier
        // values. Title and description always come from the item, and the comment is always cleared.
        this$0.removeDialog(3);
        this$0.stopHandler();
        this$0.trackTitle = val$item.title;
        if (trackinfo != null) {
            this$0.trackArtist = trackinfo.artist;
            this$0.trackAlbum = trackinfo.album;
            this$0.trackGenre = trackinfo.genre;
        } else {
            this$0.trackArtist = "";
            this$0.trackAlbum = "";
            this$0.trackGenre = "";
        }
        this$0.trackComment = "";
        this$0.trackDescription = val$item.description;
        this$0.updatePreview();
        this$0.trackInfoShown = true;
        this$0.startHandler();
        this$0.showDialog(2);
    }
}

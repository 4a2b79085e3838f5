package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity$16 implements AudioDownloader.DownloadListener {
    final Audioplayer_1591587418_a008483ba4 this$0;
    final AudioItem val$item;

    AudioPlayerActivity$16(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem) {
        this$0 = audioplayer;
        val$item = audioitem;
    }

    @Override
    public final void onDownloadComplete(Download track) {
        this$0.setTrack(val$item, track);
    }

    @Override
    public final void onDownloadError(String s, int i) {
        // Only codes -3 and -1 update downloadErrorMessage. Every other code is ignored.
        if (i == -3 || i == -1)
            this$0.downloadErrorMessage = s;
    }
}

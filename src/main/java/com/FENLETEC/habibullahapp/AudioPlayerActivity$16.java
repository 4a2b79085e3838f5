package com.FENLETEC.habibullahapp;

final class AudioPlayerActivity$16 implements TrackCallbacks.Listener {
    final AudioPlayerActivity this$0;
    final AudioItem val$item;

    AudioPlayerActivity$16(AudioPlayerActivity audioplayer, AudioItem audioitem) {
        this$0 = audioplayer;
        val$item = audioitem;
    }

    @Override
    public final void onTrackLoaded(Track track) {
        AudioPlayerActivity.access$3300(this$0, val$item, track);
    }

    @Override
    public final void onStatus(String s, int i) {
        // Only codes -3 and -1 update statusMessage. Every other code is ignored.
        if (i == -3 || i == -1)
            this$0.statusMessage = s;
    }
}

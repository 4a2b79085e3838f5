package com.FENLETEC.habibullahapp;

/**
 * Fallback that completes the track flow without track info, using only the item's own title and
 * description.
 */
final class Audioplayer_1600565427_fcb08847ec$18
implements Runnable {

    final Audioplayer_1600565427_fcb08847ec outer;
    final AudioItem item;
 
Audioplayer_1600565427_fcb08847ec$18(Audioplayer_1600565427_fcb08847ec activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
}

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1600565427_fcb08847ec.cancelTrackResolving(this.outer);
        Audioplayer_1600565427_fcb08847ec.updatePlayerControls(this.outer);
        
        outer.trackTitle = item.title;
        outer.trackAuthor = "";
        outer.trackDescription = "";
        outer.trackImageUrl = "";
        outer.trackLink = "";
        outer.audioDescription = item.description;
        
    	// Title and fields are set before dialog 2 is shown, so the dialog sees the final values.
    	Audioplayer_1600565427_fcb08847ec.updateTrackTitle(this.outer);
    	
    	outer.trackInfoReady = true;

        outer.showDialog(2);
    }
}

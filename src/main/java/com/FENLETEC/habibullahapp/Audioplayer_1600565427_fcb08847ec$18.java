/*
 * Runnable that fills the activity's track fields with no track info: title and description come
 * from the item, the other fields are blank, and then the preview is refreshed and dialog 2 shown.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1600565427_fcb08847ec$18
implements Runnable {

    final Audioplayer_1591587418_a008483ba4 outer;
    final AudioItem item;
 
Audioplayer_1600565427_fcb08847ec$18(Audioplayer_1591587418_a008483ba4 activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
}

    @Override
    public final void run() {
        outer.removeDialog(3);
        this.outer.stopHandler();
        // Unlike the track-info callback, this restarts the handler before the fields and
        // trackInfoShown are set.
        this.outer.startHandler();
        
        outer.trackTitle = item.title;
        outer.trackArtist = "";
        outer.trackAlbum = "";
        outer.trackGenre = "";
        outer.trackComment = "";
        outer.trackDescription = item.description;
        
    	this.outer.updatePreview();
    	
    	outer.trackInfoShown = true;

        outer.showDialog(2);
    }
}

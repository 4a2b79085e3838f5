package com.FENLETEC.habibullahapp;

/**
 * Track-info callback that fills the activity's track fields for one item and then shows dialog 2.
 */
final class Audioplayer_1600565427_fcb08847ec$17
implements TrackInfoCallback {

    final Audioplayer_1600565427_fcb08847ec outer;
    final AudioItem item;
    
    Audioplayer_1600565427_fcb08847ec$17(Audioplayer_1600565427_fcb08847ec activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
    	// Dialog 3 is removed before dialog 2 is shown, so the two are never open together.
    	this.outer.removeDialog(3);
    	
      Audioplayer_1600565427_fcb08847ec.cancelTrackResolving(this.outer);
      outer.trackTitle = item.title;
      if (info != null) {
    	  outer.trackAuthor = info.author;
           outer.trackDescription = info.description;
           outer.trackImageUrl = info.imageUrl;
        } else {
     	   outer.trackAuthor = "";
            outer.trackDescription = "";
        	outer.trackImageUrl = "";
        }
      
        outer.trackLink = "";
        outer.audioDescription = item.description;
        
        Audioplayer_1600565427_fcb08847ec.updateTrackTitle(this.outer);
        
        // The ready flag is set before updatePlayerControls so the controls see the completed
        // track info.
        outer.trackInfoReady = true;
        Audioplayer_1600565427_fcb08847ec.updatePlayerControls(this.outer);
 
        outer.showDialog(2);
    }
}

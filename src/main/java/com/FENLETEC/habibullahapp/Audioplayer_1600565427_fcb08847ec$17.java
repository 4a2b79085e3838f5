/*
 * Track-info callback: it closes dialog 3 and restarts the handler, fills the activity's track
 * fields from the item and the info, refreshes the preview and shows dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1600565427_fcb08847ec$17
implements TrackInfoCallback {

    final Audioplayer_1591587418_a008483ba4 outer;
    final AudioItem item;
    
    Audioplayer_1600565427_fcb08847ec$17(Audioplayer_1591587418_a008483ba4 activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
    	this.outer.removeDialog(3);
    	
      this.outer.stopHandler();
      outer.trackTitle = item.title;
      // A null info still leads to dialog 2, with artist, album and genre set to blank strings
      // rather than null.
      if (info != null) {
    	  outer.trackArtist = info.artist;
           outer.trackAlbum = info.album;
           outer.trackGenre = info.genre;
        } else {
     	   outer.trackArtist = "";
            outer.trackAlbum = "";
        	outer.trackGenre = "";
        }
      
        outer.trackComment = "";
        outer.trackDescription = item.description;
        
        this.outer.updatePreview();
        
        // The ready flag is set before startHandler().
        outer.trackInfoShown = true;
        this.outer.startHandler();
 
        outer.showDialog(2);
    }
}

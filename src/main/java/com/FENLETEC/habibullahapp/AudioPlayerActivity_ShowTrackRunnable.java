package com.FENLETEC.habibullahapp;

/**
 * Same steps as the track info listener, for when no track info is available: only title and
 * description come from the item, and the rest are emptied.
 */
final class AudioPlayerActivity_ShowTrackRunnable implements Runnable  {
	
	final Audioplayer_1591587418_a008483ba4 this$0;
	final AudioItem val$item;
	
  	AudioPlayerActivity_ShowTrackRunnable(
  			Audioplayer_1591587418_a008483ba4 this$0, 
  			AudioItem item) {
        super();
        this.this$0 = this$0;
        this.val$item = item;        
    }
  	
	@Override
	public final void run() {
		
        // remove the wait-to-load dialog
        this$0.removeDialog(3);
        
		this.this$0.stopHandler();
		
		this.this$0.startHandler();

		// populate the track properties from the audio item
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

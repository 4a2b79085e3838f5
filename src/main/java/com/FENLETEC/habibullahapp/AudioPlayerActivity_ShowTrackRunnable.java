package com.FENLETEC.habibullahapp;

/**
 * Same steps as the track info listener, for when no track info is available: only title and
 * location come from the item, and the rest are emptied.
 */
final class AudioPlayerActivity_ShowTrackRunnable implements Runnable  {
	
	final AudioPlayerActivity this$0;
	final AudioItem val$item;
	
  	AudioPlayerActivity_ShowTrackRunnable(
  			AudioPlayerActivity this$0, 
  			AudioItem item) {
        super();
        this.this$0 = this$0;
        this.val$item = item;        
    }
  	
	@Override
	public final void run() {
		
        // remove the wait-to-load dialog
        this$0.removeDialog(3);
        
		AudioPlayerActivity.access$5300(this.this$0);
		
		AudioPlayerActivity.access$5500(this.this$0);

		// populate the track properties from the audio item
		this$0.trackTitle = val$item.title;
		this$0.trackArtist = "";
		this$0.trackAlbum = "";
		this$0.trackDescription = "";
		this$0.trackNotes = "";
		this$0.trackLocation = val$item.location;

		AudioPlayerActivity.access$5100(this$0);

		this$0.trackInfoReady = true;
		
		this$0.showDialog(2);
	}
}

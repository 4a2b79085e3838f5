package com.FENLETEC.habibullahapp;

/**
 * Same steps as the track info listener, for when no track info is available: only title and
 * description come from the item, and the rest are emptied.
 */
final class AudioPlayerActivity_ShowTrackRunnable implements Runnable  {
	
	final Audioplayer_1591587418_a008483ba4 playerActivity;
	final AudioItem requestedItem;
	
  	AudioPlayerActivity_ShowTrackRunnable(
  			Audioplayer_1591587418_a008483ba4 playerActivity, 
  			AudioItem item) {
        this.playerActivity = playerActivity;
        this.requestedItem = item;        
    }
  	
	@Override
	public final void run() {
		
        // remove the wait-to-load dialog
        playerActivity.removeDialog(3);
        
		this.playerActivity.stopHandler();
		
		this.playerActivity.startHandler();

		// populate the track properties from the audio item
		playerActivity.trackTitle = requestedItem.title;
		playerActivity.trackArtist = "";
		playerActivity.trackAlbum = "";
		playerActivity.trackGenre = "";
		playerActivity.trackComment = "";
		playerActivity.trackDescription = requestedItem.description;

		playerActivity.updatePreview();

		playerActivity.trackInfoShown = true;
		
		playerActivity.showDialog(2);
	}
}

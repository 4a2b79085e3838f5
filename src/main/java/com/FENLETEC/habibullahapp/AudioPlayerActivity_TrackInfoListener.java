package com.FENLETEC.habibullahapp;

/**
 * Fills the activity's track fields for one item, using empty strings when no track info arrived,
 * so values from an earlier track never remain.
 */
final class AudioPlayerActivity_TrackInfoListener implements TrackInfoCallback {
	final Audioplayer_1591587418_a008483ba4 this$0;
	final AudioItem val$item;

	AudioPlayerActivity_TrackInfoListener(
			Audioplayer_1591587418_a008483ba4 this$0, 
			AudioItem item) {
		super();
		this.this$0 = this$0;
		this.val$item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		
		// remove the wait-to-load dialog
		this$0.removeDialog(3);
				
		this$0.stopHandler();
		
		this$0.trackTitle = val$item.title;
		if (trackInfo != null) {
			this$0.trackArtist = trackInfo.artist;
			this$0.trackAlbum = trackInfo.album;
			this$0.trackGenre = trackInfo.genre;
		} else {
			this$0.trackArtist = "";
			this$0.trackAlbum = "";
			this$0.trackGenre = "";
		}
		this$0.trackComment = "";
		this$0.trackDescription = val$item.description;

		this$0.updatePreview();
		
		// Set only after every field has been assigned and just before dialog 2 is shown.
		this$0.trackInfoShown = true;

		this$0.startHandler();

		this$0.showDialog(2);
	}
}

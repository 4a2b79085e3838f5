package com.FENLETEC.habibullahapp;

final class TrackInfoReceiver
implements TrackInfoCallback
{

	final Audioplayer_1591587418_a008483ba4 owner;


	final AudioItem item;


	TrackInfoReceiver( Audioplayer_1591587418_a008483ba4 owner, AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}


	/**
	 * Swaps dialog 3 for dialog 2. A null trackInfo blanks album, artist and genre rather than
	 * keeping the values from the previous track. The comment is always cleared.
	 */
	@Override
	public final void onTrackInfo( TrackInfo trackInfo )
	{
		owner.removeDialog( 3 );

		owner.stopHandler();

		owner.trackTitle = item.title;

		if( trackInfo != null )
		{
			owner.trackAlbum = trackInfo.album;
			owner.trackArtist = trackInfo.artist;
			owner.trackGenre = trackInfo.genre;
		}
		else
		{
			owner.trackAlbum = "";
			owner.trackArtist = "";
			owner.trackGenre = "";
		}

		owner.trackComment = "";

		owner.trackDescription = item.description;

		owner.updatePreview();

		owner.trackInfoShown = true;

		owner.startHandler();

		owner.showDialog( 2 );
	}


}

package com.FENLETEC.habibullahapp;

final class TrackInfoReceiver
extends Object
implements TrackInfoCallback
{

	final AudioplayerActivity owner;


	final AudioItem item;


	TrackInfoReceiver( AudioplayerActivity owner, AudioItem item )
	{
		super();
		this.owner = owner;
		this.item = item;
	}


	/**
	 * Swaps dialog 3 for dialog 2. A null trackInfo blanks album, artist and details rather than
	 * keeping the values from the previous track. The comment is always cleared.
	 */
	@Override
	public final void onTrackInfo( TrackInfo trackInfo )
	{
		owner.removeDialog( 3 );

		AudioplayerActivity.access$5300( owner );

		owner.dialogTitle = item.title;

		if( trackInfo != null )
		{
			owner.dialogAlbum = trackInfo.album;
			owner.dialogArtist = trackInfo.artist;
			owner.dialogDetails = trackInfo.details;
		}
		else
		{
			owner.dialogAlbum = "";
			owner.dialogArtist = "";
			owner.dialogDetails = "";
		}

		owner.dialogComment = "";

		owner.dialogLocation = item.location;

		AudioplayerActivity.access$5100( owner );

		owner.showingTrackInfo = true;

		AudioplayerActivity.access$5500( owner );

		owner.showDialog( 2 );
	}


}

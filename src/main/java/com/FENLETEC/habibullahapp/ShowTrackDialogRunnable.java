package com.FENLETEC.habibullahapp;

final class ShowTrackDialogRunnable
extends Object
implements Runnable
{

	final AudioplayerActivity owner;


	final AudioItem item;


	ShowTrackDialogRunnable( AudioplayerActivity owner, AudioItem item )
	{
		super();
		this.owner = owner;
		this.item = item;
	}


	/**
	 * Shows dialog 2 without fetched info. Every field except title and location is blanked so
	 * nothing carries over from the previous track.
	 */
	@Override
	public final void run()
	{
		owner.removeDialog( 3 );

		AudioplayerActivity.access$5300( owner );

		AudioplayerActivity.access$5500( owner );

		owner.dialogTitle = item.title;

		owner.dialogAlbum = "";
		owner.dialogArtist = "";
		owner.dialogDetails = "";
		owner.dialogComment = "";
		owner.dialogLocation = item.location;

		AudioplayerActivity.access$5100( owner );

		owner.showingTrackInfo = true;

		owner.showDialog( 2 );
	}


}

package com.FENLETEC.habibullahapp;

final class ShowTrackDialogRunnable
implements Runnable
{

	final Audioplayer_1591587418_a008483ba4 owner;


	final AudioItem item;


	ShowTrackDialogRunnable( Audioplayer_1591587418_a008483ba4 owner, AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}


	/**
	 * Shows dialog 2 without fetched info. Every field except title and description is blanked so
	 * nothing carries over from the previous track.
	 */
	@Override
	public final void run()
	{
		owner.removeDialog( 3 );

		owner.stopHandler();

		owner.startHandler();

		owner.trackTitle = item.title;

		owner.trackAlbum = "";
		owner.trackArtist = "";
		owner.trackGenre = "";
		owner.trackComment = "";
		owner.trackDescription = item.description;

		owner.updatePreview();

		owner.trackInfoShown = true;

		owner.showDialog( 2 );
	}


}

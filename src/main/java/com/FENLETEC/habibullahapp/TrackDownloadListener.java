package com.FENLETEC.habibullahapp;

/**
 * Download callback tied to one activity and one item. On success it passes both to the activity
 * together with the download.
 */
final class TrackDownloadListener
extends Object
implements AudioDownloader.DownloadListener
{

	final AudioplayerActivity owner;


	final AudioItem item;


	TrackDownloadListener( AudioplayerActivity owner,
							AudioItem item )
	{
		super();
		this.owner = owner;
		this.item = item;
	}


	@Override
	public final void onDownloaded( Download download )
	{
		AudioplayerActivity.access$3300( owner, item, download );
	}


	@Override
	public final void onError( String msg, int reason )
	{
		// Only failure codes -3 and -1 keep their message.
		if( ( reason == -3 )
			|| ( reason == -1 ) )
		{
			owner.downloadErrorMessage = msg;
		}
	}


}

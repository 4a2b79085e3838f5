/*
 * Passes a finished download for its AudioItem to the owner through setTrack. On failure it stores
 * the error message on the owner, but only for two reason codes.
 */
package com.FENLETEC.habibullahapp;

final class TrackDownloadListener
implements AudioDownloader.DownloadListener
{

	final Audioplayer_1591587418_a008483ba4 owner;


	final AudioItem item;


	TrackDownloadListener( Audioplayer_1591587418_a008483ba4 owner,
							AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}


	@Override
	public final void onDownloadComplete( Download download )
	{
		owner.setTrack( item, download );
	}


	@Override
	public final void onDownloadError( String msg, int reason )
	{
		// Only failure codes -3 and -1 keep their message.
		if( ( reason == -3 )
			|| ( reason == -1 ) )
		{
			owner.downloadErrorMessage = msg;
		}
	}


}

/*
 * Download callback bound to one player and one item: on success it passes the item and its
 * finished download to the player's setTrack, and on failure it may store the error message on the
 * player.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597536407_68f23117cd$16 implements AudioDownloader.DownloadListener
{

	@Override
	public final void onDownloadComplete(Download download)
	{
		this.audioPlayer.setTrack(this.item, download);
	}

	@Override
	public final void onDownloadError(String message, int code) {
		// Only these two failure codes record the message. Other codes leave downloadErrorMessage
		// unchanged.
		if (code == -3 ||
			code == -1) {
			this.audioPlayer.downloadErrorMessage = message;
		}
	}
	
	/**
	 * Both references are kept so the callback can act on them when the download ends.
	 */
	Audioplayer_1597536407_68f23117cd$16(Audioplayer_1591587418_a008483ba4 audioPlayer, AudioItem item)
	{
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	final Audioplayer_1591587418_a008483ba4 audioPlayer;
	final AudioItem item;
}

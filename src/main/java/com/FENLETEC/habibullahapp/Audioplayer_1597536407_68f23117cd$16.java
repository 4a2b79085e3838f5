package com.FENLETEC.habibullahapp;

final class Audioplayer_1597536407_68f23117cd$16 implements AudioDownloader.DownloadListener
{

	@Override
	public final void onDownloadComplete(Download track)
	{
		// The loaded track is applied together with the item captured when this listener was
		// created.
		this.audioPlayer.setTrack(this.item, track);
	}

	@Override
	public final void onDownloadError(String code, int type) {
		// Only these two failure types record the code. Other types leave downloadErrorMessage
		// unchanged.
		if (type == -3 ||
			type == -1) {
			this.audioPlayer.downloadErrorMessage = code;
		}
	}
	
	Audioplayer_1597536407_68f23117cd$16(Audioplayer_1591587418_a008483ba4 audioPlayer, AudioItem item)
	{
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	final Audioplayer_1591587418_a008483ba4 audioPlayer;
	final AudioItem item;
}

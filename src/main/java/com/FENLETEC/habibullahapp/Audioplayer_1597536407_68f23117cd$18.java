package com.FENLETEC.habibullahapp;

final class Audioplayer_1597536407_68f23117cd$18 implements Runnable
{

	@Override
	public final void run()
	{
		// This has the same effect as the info callback, but without metadata.
		audioPlayer.removeDialog(3);
		Audioplayer_1597536407_68f23117cd.hideTrackInfo(this.audioPlayer);
		Audioplayer_1597536407_68f23117cd.showPlayer(this.audioPlayer);
		// Title and path come from the item, and the other fields are blanked so values from a
		// previous item do not show.
		audioPlayer.infoTitle = item.title;
		audioPlayer.infoArtist = "";
		audioPlayer.infoAlbum = "";
		audioPlayer.infoYear = "";
		audioPlayer.infoComment = "";
		audioPlayer.infoPath = item.path;
		Audioplayer_1597536407_68f23117cd.refreshTitle(this.audioPlayer);
		audioPlayer.trackInfoRequested = true;
		this.audioPlayer.showDialog(2);
	}

	Audioplayer_1597536407_68f23117cd$18(Audioplayer_1597536407_68f23117cd audioPlayer, AudioItem item)
	{
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	final Audioplayer_1597536407_68f23117cd audioPlayer;
	final AudioItem item;
}

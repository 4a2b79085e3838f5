package com.FENLETEC.habibullahapp;

final class Audioplayer_1597536407_68f23117cd$18 implements Runnable
{

	@Override
	public final void run()
	{
		// This has the same effect as the info callback, but without metadata.
		audioPlayer.removeDialog(3);
		this.audioPlayer.stopHandler();
		this.audioPlayer.startHandler();
		// Title and description come from the item, and the other fields are blanked so values from a
		// previous item do not show.
		audioPlayer.trackTitle = item.title;
		audioPlayer.trackArtist = "";
		audioPlayer.trackAlbum = "";
		audioPlayer.trackGenre = "";
		audioPlayer.trackComment = "";
		audioPlayer.trackDescription = item.description;
		this.audioPlayer.updatePreview();
		audioPlayer.trackInfoShown = true;
		this.audioPlayer.showDialog(2);
	}

	Audioplayer_1597536407_68f23117cd$18(Audioplayer_1591587418_a008483ba4 audioPlayer, AudioItem item)
	{
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	final Audioplayer_1591587418_a008483ba4 audioPlayer;
	final AudioItem item;
}

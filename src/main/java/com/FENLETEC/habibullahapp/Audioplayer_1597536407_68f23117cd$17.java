package com.FENLETEC.habibullahapp;

final class Audioplayer_1597536407_68f23117cd$17 implements InfoCallback
{

	@Override
	public final void onTrackInfo(TrackInfo track)
	{
		// Dialog 3 is dismissed before dialog 2 is shown.
		audioPlayer.removeDialog(3);
		Audioplayer_1597536407_68f23117cd.hideTrackInfo(this.audioPlayer);
		audioPlayer.infoTitle = item.title;
		if (track != null)
		{
			audioPlayer.infoArtist = track.artist;
			audioPlayer.infoAlbum = track.album;
			audioPlayer.infoYear = track.year;
		} else
		{
			audioPlayer.infoArtist = "";
			audioPlayer.infoAlbum = "";
			audioPlayer.infoYear = "";
		}
		audioPlayer.infoComment = "";
		audioPlayer.infoPath = item.path;
		Audioplayer_1597536407_68f23117cd.refreshTitle(this.audioPlayer);
		// All the info fields are filled before showDialog(2), so the dialog shows this item.
		this.audioPlayer.trackInfoRequested = true;
		Audioplayer_1597536407_68f23117cd.showPlayer(this.audioPlayer);
		this.audioPlayer.showDialog(2);
	}

	Audioplayer_1597536407_68f23117cd$17(Audioplayer_1597536407_68f23117cd audioPlayer, AudioItem item)
	{
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	final Audioplayer_1597536407_68f23117cd audioPlayer;
	final AudioItem item;
}

package com.FENLETEC.habibullahapp;

final class Audioplayer_1597536407_68f23117cd$17 implements TrackInfoCallback
{

	@Override
	public final void onTrackInfo(TrackInfo track)
	{
		// Dialog 3 is dismissed before dialog 2 is shown.
		audioPlayer.removeDialog(3);
		this.audioPlayer.stopHandler();
		audioPlayer.trackTitle = item.title;
		if (track != null)
		{
			audioPlayer.trackArtist = track.artist;
			audioPlayer.trackAlbum = track.album;
			audioPlayer.trackGenre = track.genre;
		} else
		{
			audioPlayer.trackArtist = "";
			audioPlayer.trackAlbum = "";
			audioPlayer.trackGenre = "";
		}
		audioPlayer.trackComment = "";
		audioPlayer.trackDescription = item.description;
		this.audioPlayer.updatePreview();
		// All the info fields are filled before showDialog(2), so the dialog shows this item.
		this.audioPlayer.trackInfoShown = true;
		this.audioPlayer.startHandler();
		this.audioPlayer.showDialog(2);
	}

	Audioplayer_1597536407_68f23117cd$17(Audioplayer_1591587418_a008483ba4 audioPlayer, AudioItem item)
	{
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	final Audioplayer_1591587418_a008483ba4 audioPlayer;
	final AudioItem item;
}

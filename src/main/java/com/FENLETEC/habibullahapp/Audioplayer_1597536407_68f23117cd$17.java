/*
 * Track-info callback bound to one player and one item: it closes dialog 3, fills the player's
 * track fields from the item and the optional TrackInfo, refreshes the preview, restarts the
 * handler and then shows dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1597536407_68f23117cd$17 implements TrackInfoCallback
{

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		audioPlayer.removeDialog(3);
		this.audioPlayer.stopHandler();
		audioPlayer.trackTitle = item.title;
		// A null result blanks artist, album and genre so values from an earlier track do not
		// show.
		if (trackInfo != null)
		{
			audioPlayer.trackArtist = trackInfo.artist;
			audioPlayer.trackAlbum = trackInfo.album;
			audioPlayer.trackGenre = trackInfo.genre;
		} else
		{
			audioPlayer.trackArtist = "";
			audioPlayer.trackAlbum = "";
			audioPlayer.trackGenre = "";
		}
		audioPlayer.trackComment = "";
		audioPlayer.trackDescription = item.description;
		// The preview is refreshed only after every field has been set, and the flag is raised
		// before dialog 2 opens.
		this.audioPlayer.updatePreview();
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

/*
 * Fills the player's track fields when track info arrives for one audio item. Title and
 * description come from the item, and artist, album and genre come from the received info. The
 * preview is then refreshed and dialog 2 is shown.
 */
package com.FENLETEC.habibullahapp;

final class AudioItemTrackInfoCallback
	implements TrackInfoCallback
{

	final Audioplayer_1591587418_a008483ba4 outer;

	final AudioItem item;

	AudioItemTrackInfoCallback(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem)
	{
		outer = audioplayer;
		item = audioitem;
	}

	/**
	 * The handler stops before the fields are replaced; trackInfoShown is set only after every field
	 * is set and applied.
	 */
	@Override
	public final void onTrackInfo(TrackInfo receivedInfo)
	{
        outer.removeDialog(3);
        outer.stopHandler();
		outer.trackTitle = item.title;
		if(receivedInfo != null)
		{
			outer.trackArtist = receivedInfo.artist;
			outer.trackAlbum = receivedInfo.album;
			outer.trackGenre = receivedInfo.genre;
		} else
		{
			// A null info blanks these fields rather than leaving the previous track's values.
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackGenre = "";
		}
		outer.trackComment = "";
		outer.trackDescription = item.description;
		outer.updatePreview();
		outer.trackInfoShown = true;
        outer.startHandler();
		outer.showDialog(2);
	}
}

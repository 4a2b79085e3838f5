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
	public final void onTrackInfo(TrackInfo trackinfo)
	{
        outer.removeDialog(3);
        outer.stopHandler();
		outer.trackTitle = item.title;
		// Without track info the fields become empty strings, never null; the comment is always
		// cleared.
		if(trackinfo != null)
		{
			outer.trackArtist = trackinfo.artist;
			outer.trackAlbum = trackinfo.album;
			outer.trackGenre = trackinfo.genre;
		} else
		{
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

package com.FENLETEC.habibullahapp;

final class AudioItemTrackInfoCallback
	implements TrackInfoCallback
{

	final Audioplayer_1597537739_3c52cfd25c outer;

	final AudioItem item;

	AudioItemTrackInfoCallback(Audioplayer_1597537739_3c52cfd25c audioplayer, AudioItem audioitem)
	{
		outer = audioplayer;
		item = audioitem;
	}

	/**
	 * Playback stops before the fields are replaced; trackInfoReady is set only after every field
	 * is set and applied.
	 */
	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
        outer.removeDialog(3);
        Audioplayer_1597537739_3c52cfd25c.stopPlayback(outer);
		outer.trackName = item.name;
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
		outer.trackPath = item.path;
		Audioplayer_1597537739_3c52cfd25c.applyTrackInfo(outer);
		outer.trackInfoReady = true;
        Audioplayer_1597537739_3c52cfd25c.updateViews(outer);
		outer.showDialog(2);
	}
}

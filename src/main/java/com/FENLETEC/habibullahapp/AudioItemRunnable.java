package com.FENLETEC.habibullahapp;

final class AudioItemRunnable
	implements Runnable
{

	final Audioplayer_1597537739_3c52cfd25c outer;

	final AudioItem item;

	AudioItemRunnable(Audioplayer_1597537739_3c52cfd25c audioplayer, AudioItem audioitem)
	{
		outer = audioplayer;
		item = audioitem;
	}

	/**
	 * Like the track-info callback but with no metadata: only name and path are kept, and the
	 * views update before the fields change.
	 */
	@Override
	public final void run()
	{
        outer.removeDialog(3);
        Audioplayer_1597537739_3c52cfd25c.stopPlayback(outer);
        Audioplayer_1597537739_3c52cfd25c.updateViews(outer);
		outer.trackName = item.name;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackGenre = "";
		outer.trackComment = "";
		outer.trackPath = item.path;
		Audioplayer_1597537739_3c52cfd25c.applyTrackInfo(outer);
		outer.trackInfoReady = true;
		outer.showDialog(2);
	}
}

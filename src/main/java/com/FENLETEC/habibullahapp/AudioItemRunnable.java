package com.FENLETEC.habibullahapp;

final class AudioItemRunnable
	implements Runnable
{

	final Audioplayer_1591587418_a008483ba4 outer;

	final AudioItem item;

	AudioItemRunnable(Audioplayer_1591587418_a008483ba4 audioplayer, AudioItem audioitem)
	{
		outer = audioplayer;
		item = audioitem;
	}

	/**
	 * Like the track-info callback but with no metadata: only title and description are kept, and the
	 * handler restarts before the fields change.
	 */
	@Override
	public final void run()
	{
        outer.removeDialog(3);
        outer.stopHandler();
        outer.startHandler();
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackGenre = "";
		outer.trackComment = "";
		outer.trackDescription = item.description;
		outer.updatePreview();
		outer.trackInfoShown = true;
		outer.showDialog(2);
	}
}

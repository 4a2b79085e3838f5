package com.FENLETEC.habibullahapp;

final class Audioplayer_1597536407_68f23117cd$16 implements TrackCallbacks.Listener
{

	@Override
	public final void onTrackLoaded(Track track)
	{
		// The loaded track is applied together with the item captured when this listener was
		// created.
		Audioplayer_1597536407_68f23117cd.applyTrack(this.audioPlayer, this.item, track);
	}

	@Override
	public final void onTrackFailed(String code, int type) {
		// Only these two failure types record the code. Other types leave trackErrorMessage
		// unchanged.
		if (type == -3 ||
			type == -1) {
			this.audioPlayer.trackErrorMessage = code;
		}
	}
	
	Audioplayer_1597536407_68f23117cd$16(Audioplayer_1597536407_68f23117cd audioPlayer, AudioItem item)
	{
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	final Audioplayer_1597536407_68f23117cd audioPlayer;
	final AudioItem item;
}

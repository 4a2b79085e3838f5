package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542606_7a77c011c1$17 implements TrackInfoCallback {
	final Audioplayer_1591587418_a008483ba4 activity;
	final AudioItem item;
	
	Audioplayer_1597542606_7a77c011c1$17(Audioplayer_1591587418_a008483ba4 activity, AudioItem item) {
				
				this.activity = activity;
				this.item = item;
				
			}

			@Override
			public final void onTrackInfo(TrackInfo trackInfo) {
				
				// Dialog 3 is removed before the track fields are filled in and dialog 2 is shown.
				activity.removeDialog(3);
				activity.stopHandler();
				activity.trackTitle = item.title;
				
				// When there is no track info, artist, album and genre are set to empty strings
				// rather than null.
				if (trackInfo != null) {
					
					activity.trackArtist = trackInfo.artist;
					activity.trackAlbum = trackInfo.album;
					activity.trackGenre = trackInfo.genre;
					
				} else {
					
					activity.trackArtist = "";
					activity.trackAlbum = "";
					activity.trackGenre = "";
					
				}
				
				activity.trackComment = "";
				activity.trackDescription = item.description;
				activity.updatePreview();
				// Unlike the Runnable that skips track info, this sets trackInfoShown before calling
				// startHandler().
				activity.trackInfoShown = true;
				activity.startHandler();
				activity.showDialog(2);
				
			}

		}

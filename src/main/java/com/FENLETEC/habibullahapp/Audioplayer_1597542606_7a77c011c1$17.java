package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542606_7a77c011c1$17 implements TrackInfoCallback {
	final Audioplayer_1597542606_7a77c011c1 activity;
	final AudioItem item;
	
	Audioplayer_1597542606_7a77c011c1$17(Audioplayer_1597542606_7a77c011c1 activity, AudioItem item) {
				
				this.activity = activity;
				this.item = item;
				
			}

			@Override
			public final void onTrackInfo(TrackInfo trackInfo) {
				
				// Dialog 3 is removed before the track fields are filled in and dialog 2 is shown.
				activity.removeDialog(3);
				Audioplayer_1597542606_7a77c011c1.access$5300(activity);
				activity.trackTitle = item.title;
				
				// When there is no track info, artist, album and image are set to empty strings
				// rather than null.
				if (trackInfo != null) {
					
					activity.trackArtist = trackInfo.artist;
					activity.trackAlbum = trackInfo.album;
					activity.trackImageUrl = trackInfo.imageUrl;
					
				} else {
					
					activity.trackArtist = "";
					activity.trackAlbum = "";
					activity.trackImageUrl = "";
					
				}
				
				activity.trackComment = "";
				activity.trackUrl = item.url;
				Audioplayer_1597542606_7a77c011c1.access$5100(activity);
				// Unlike the Runnable that skips track info, this sets preparing before calling
				// access$5500.
				activity.preparing = true;
				Audioplayer_1597542606_7a77c011c1.access$5500(activity);
				activity.showDialog(2);
				
			}

		}

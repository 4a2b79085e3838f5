package com.FENLETEC.habibullahapp;

final class Audioplayer_1597542606_7a77c011c1$16 implements AudioDownloader.DownloadListener {
	final Audioplayer_1597542606_7a77c011c1 activity;
	final AudioItem item;
	
	Audioplayer_1597542606_7a77c011c1$16(Audioplayer_1597542606_7a77c011c1 activity, 
			AudioItem item) {
		
		this.activity = activity;
		this.item = item;
		
	}
	
	@Override
	public final void onDownloadReady(Download download) {
		
		// The item captured at construction is passed along with the finished download.
		Audioplayer_1597542606_7a77c011c1.access$3300(activity, item, download);

	}

	@Override
	public final void onError(String error, int id) {
		
		// Only these two ids store the error text. Every other id is ignored.
		switch (id) {

			case -3:
			case -1:
				activity.downloadError = error;
				break;

		}

	}

}

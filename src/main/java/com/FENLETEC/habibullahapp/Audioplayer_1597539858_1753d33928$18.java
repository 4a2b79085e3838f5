/*
 * Fallback Runnable for one audio item that shows dialog 2 without fetched track info: artist,
 * album, genre and comment are set to empty, while title and description come from the item.
 */
package com.FENLETEC.habibullahapp;

         final class  Audioplayer_1597539858_1753d33928$18 implements Runnable {
	final Audioplayer_1591587418_a008483ba4 outer;

	final AudioItem item;

	Audioplayer_1597539858_1753d33928$18(final Audioplayer_1591587418_a008483ba4 playerActivity, final AudioItem audioItem) {
		outer = playerActivity;
		item = audioItem;
	}

	@Override
	public final void run() {

      // Dialog 3 is closed and the handler restarted before the fields are set, unlike the
      // track-info callback, which restarts it after updatePreview.
      this.outer.removeDialog(3);

      this.outer.stopHandler();

      this.outer.startHandler();

      this.outer.trackTitle = this.item.title;
      this.outer.trackArtist = "";
      this.outer.trackAlbum = "";
      this.outer.trackGenre = "";
      this.outer.trackComment = "";
      this.outer.trackDescription = this.item.description;

      this.outer.updatePreview();

      this.outer.trackInfoShown = true;

      // trackInfoShown is already true when dialog 2 is shown.
      this.outer.showDialog(2);
	}
}

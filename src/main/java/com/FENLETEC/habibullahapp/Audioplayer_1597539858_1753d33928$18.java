package com.FENLETEC.habibullahapp;

         final class  Audioplayer_1597539858_1753d33928$18 implements Runnable {
	final Audioplayer_1597539858_1753d33928 outer;

	final AudioItem item;

	Audioplayer_1597539858_1753d33928$18(final Audioplayer_1597539858_1753d33928 audioplayer_1597539858_1753d33928, final AudioItem audioItem) {
		outer = audioplayer_1597539858_1753d33928;
		item = audioItem;
	}

	@Override
	public final void run() {

      // Fallback with the same sequence as the details callback, but every detail field is empty.
      this.outer.removeDialog(3);

      Audioplayer_1597539858_1753d33928.access$5300(this.outer);

      Audioplayer_1597539858_1753d33928.access$5500(this.outer);

      // Only title and description are known here; they come from the item.
      this.outer.trackInfoTitle = Audioplayer_1597539858_1753d33928$18.this.item.title;
      this.outer.trackInfoArtist = "";
      this.outer.trackInfoAlbum = "";
      this.outer.trackInfoYear = "";
      this.outer.trackInfoGenre = "";
      this.outer.trackInfoDescription = Audioplayer_1597539858_1753d33928$18.this.item.description;

      Audioplayer_1597539858_1753d33928.access$5100(this.outer);

      this.outer.trackInfoReady = true;

      // trackInfoReady is already true when dialog 2 is shown.
      this.outer.showDialog(2);
	}
}

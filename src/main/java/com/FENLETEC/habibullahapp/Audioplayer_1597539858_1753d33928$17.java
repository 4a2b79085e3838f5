package com.FENLETEC.habibullahapp;

         final class  Audioplayer_1597539858_1753d33928$17 implements TrackInfoCallback {
            final Audioplayer_1597539858_1753d33928 outer;

            final AudioItem item;

            Audioplayer_1597539858_1753d33928$17(final Audioplayer_1597539858_1753d33928 audioplayer_1597539858_1753d33928, final AudioItem audioItem) {
    outer = audioplayer_1597539858_1753d33928;
    item = audioItem;
}

            @Override
            public void onDetailsLoaded(final TrackInfo info) {

               // Dialog 3 is removed before dialog 2 is shown at the end.
               Audioplayer_1597539858_1753d33928$17.this.outer.removeDialog(3);

               Audioplayer_1597539858_1753d33928.access$5300(this.outer);

               this.outer.trackInfoTitle = Audioplayer_1597539858_1753d33928$17.this.item.title;

               // Without details, the fields become empty strings so the dialog never shows null.
               if (info != null) {
                  this.outer.trackInfoArtist = info.artist;
                  this.outer.trackInfoAlbum = info.album;
                  this.outer.trackInfoYear = info.year;
               } else {
                  this.outer.trackInfoArtist = "";
                  this.outer.trackInfoAlbum = "";
                  this.outer.trackInfoYear = "";
               }

               // Genre is always cleared. Title and description always come from the item.
               this.outer.trackInfoGenre = "";
               this.outer.trackInfoDescription = Audioplayer_1597539858_1753d33928$17.this.item.description;

               Audioplayer_1597539858_1753d33928.access$5100(this.outer);

               // All trackInfo fields are set before this flag and before showDialog(2).
               this.outer.trackInfoReady = true;

               Audioplayer_1597539858_1753d33928.access$5500(this.outer);

               Audioplayer_1597539858_1753d33928$17.this.outer.showDialog(2);
            }
         }

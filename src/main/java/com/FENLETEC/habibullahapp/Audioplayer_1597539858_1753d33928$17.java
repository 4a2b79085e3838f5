/*
 * Track-info callback for one audio item that fills the player activity's track fields and shows
 * dialog 2. It closes dialog 3, stops the handler, sets the metadata, calls updatePreview, marks
 * trackInfoShown, restarts the handler, then shows the dialog.
 */
package com.FENLETEC.habibullahapp;

         final class  Audioplayer_1597539858_1753d33928$17 implements TrackInfoCallback {
            final Audioplayer_1591587418_a008483ba4 outer;

            final AudioItem item;

            Audioplayer_1597539858_1753d33928$17(final Audioplayer_1591587418_a008483ba4 playerActivity, final AudioItem audioItem) {
    outer = playerActivity;
    item = audioItem;
}

            @Override
            public void onTrackInfo(final TrackInfo info) {

               this.outer.removeDialog(3);

               this.outer.stopHandler();

               this.outer.trackTitle = this.item.title;

               // Artist, album and genre come from info when present; a null info leaves all three
               // empty instead of keeping values from an earlier track.
               if (info != null) {
                  this.outer.trackArtist = info.artist;
                  this.outer.trackAlbum = info.album;
                  this.outer.trackGenre = info.genre;
               } else {
                  this.outer.trackArtist = "";
                  this.outer.trackAlbum = "";
                  this.outer.trackGenre = "";
               }

               // The comment is always cleared. Title and description always come from the item.
               this.outer.trackComment = "";
               this.outer.trackDescription = this.item.description;

               // updatePreview runs after every field is set, so it sees the complete metadata for
               // this item.
               this.outer.updatePreview();

               this.outer.trackInfoShown = true;

               this.outer.startHandler();

               this.outer.showDialog(2);
            }
         }

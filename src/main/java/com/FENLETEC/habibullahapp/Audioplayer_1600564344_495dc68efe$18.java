/*
 * Runnable that fills the activity's track fields from the item alone, leaving artist, album,
 * genre and comment empty, then refreshes the preview and shows dialog 2; unlike the TrackInfo
 * callback, it restarts the handler before setting the fields.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1600564344_495dc68efe$18 implements Runnable {
  final Audioplayer_1591587418_a008483ba4 activity;
  final AudioItem item;
  
  Audioplayer_1600564344_495dc68efe$18(Audioplayer_1591587418_a008483ba4 activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  } // constructor ends
  
  @Override
  public final void run(){
    activity.removeDialog(3);
    activity.stopHandler();
    activity.startHandler();
    activity.trackTitle = item.title;
    activity.trackArtist = "";
    activity.trackAlbum = "";
    activity.trackGenre = "";
    activity.trackComment = "";
    activity.trackDescription = item.description;
    activity.updatePreview();

    activity.trackInfoShown = true;
    activity.showDialog(2);
  } // method ends
  
} // class ends

/*
 * Callback that fills the activity's track fields from the item and the delivered TrackInfo,
 * refreshes the preview, marks the info as shown, restarts the handler and then shows dialog 2.
 */
package com.FENLETEC.habibullahapp;

final class Audioplayer_1600564344_495dc68efe$17 implements TrackInfoCallback {
  final Audioplayer_1591587418_a008483ba4 activity;
  final AudioItem item;
  
  Audioplayer_1600564344_495dc68efe$17(Audioplayer_1591587418_a008483ba4 activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  } // constructor ends
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo){
    activity.removeDialog(3);
    activity.stopHandler();
    activity.trackTitle = item.title;
    // With a null TrackInfo, artist, album and genre are cleared to empty strings instead of
    // keeping earlier values.
    if (trackInfo != null){
      activity.trackArtist = trackInfo.artist;
      activity.trackAlbum = trackInfo.album;
      activity.trackGenre = trackInfo.genre;
    } else {
      activity.trackArtist = "";
      activity.trackAlbum = "";
      activity.trackGenre = "";
    } // if
    activity.trackComment = "";
    activity.trackDescription = item.description;
    
    activity.updatePreview(); 
    activity.trackInfoShown = true;
    activity.startHandler();
    activity.showDialog(2);                        
  } // method ends
  
} // class ends

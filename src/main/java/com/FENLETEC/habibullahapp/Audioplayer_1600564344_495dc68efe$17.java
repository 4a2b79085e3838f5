package com.FENLETEC.habibullahapp;

final class Audioplayer_1600564344_495dc68efe$17 implements TrackInfoCallback {
  final Audioplayer_1600564344_495dc68efe activity;
  final AudioItem item;
  
  Audioplayer_1600564344_495dc68efe$17(Audioplayer_1600564344_495dc68efe activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  } // constructor ends
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo){
    activity.removeDialog(3);
    Audioplayer_1600564344_495dc68efe.access$5300(activity);
    activity.infoTitle = item.title;
    if (trackInfo != null){
      activity.infoArtist = trackInfo.artist;
      activity.infoAlbum = trackInfo.album;
      activity.infoGenre = trackInfo.genre;
    } else {
      activity.infoArtist = "";
      activity.infoAlbum = "";
      activity.infoGenre = "";
    } // if
    activity.infoComment = "";
    activity.infoUrl = item.url;
    
    Audioplayer_1600564344_495dc68efe.access$5100(activity); 
    activity.trackInfoShown = true;
    Audioplayer_1600564344_495dc68efe.access$5500(activity);
    activity.showDialog(2);                        
  } // method ends
  
} // class ends

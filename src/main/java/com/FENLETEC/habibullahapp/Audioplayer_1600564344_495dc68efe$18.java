package com.FENLETEC.habibullahapp;

final class Audioplayer_1600564344_495dc68efe$18 implements Runnable {
  final Audioplayer_1600564344_495dc68efe activity;
  final AudioItem item;
  
  Audioplayer_1600564344_495dc68efe$18(Audioplayer_1600564344_495dc68efe activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  } // constructor ends
  
  @Override
  public final void run(){
    activity.removeDialog(3);
    Audioplayer_1600564344_495dc68efe.access$5300(activity);
    Audioplayer_1600564344_495dc68efe.access$5500(activity);
    activity.infoTitle = item.title;
    activity.infoArtist = "";
    activity.infoAlbum = "";
    activity.infoGenre = "";
    activity.infoComment = "";
    activity.infoUrl = item.url;
    Audioplayer_1600564344_495dc68efe.access$5100(activity);

    activity.trackInfoShown = true;
    activity.showDialog(2);
  } // method ends
  
} // class ends

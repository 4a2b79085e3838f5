package com.FENLETEC.habibullahapp;

/**
 * This listener is bound to one activity and the item being loaded.
 */
final class Audioplayer_1600564344_495dc68efe$16 implements Downloader.DownloadListener {
  final Audioplayer_1600564344_495dc68efe activity;
  final AudioItem item;
  
  Audioplayer_1600564344_495dc68efe$16(Audioplayer_1600564344_495dc68efe activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  } // constructor ends
  
  @Override
  public final void onPlaylistLoaded(Download download){
    Audioplayer_1600564344_495dc68efe.access$3300(activity, item, download);
  } // method ends
  
  @Override
  public final void onLoadError(String urlString, int errorCode){
    // Only codes -3 and -1 store the URL in failedUrl; other codes leave failedUrl unchanged.
    if (errorCode == -3 || errorCode == -1){
      activity.failedUrl = urlString;
    } // if
  } // method ends
  
} // class ends

package com.FENLETEC.habibullahapp;

/**
 * This listener is bound to one activity and the item being loaded.
 */
final class Audioplayer_1600564344_495dc68efe$16 implements AudioDownloader.DownloadListener {
  final Audioplayer_1591587418_a008483ba4 activity;
  final AudioItem item;
  
  Audioplayer_1600564344_495dc68efe$16(Audioplayer_1591587418_a008483ba4 activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  } // constructor ends
  
  @Override
  public final void onDownloadComplete(Download download){
    activity.setTrack(item, download);
  } // method ends
  
  @Override
  public final void onDownloadError(String message, int errorCode){
    // Only codes -3 and -1 store the message in downloadErrorMessage; other codes leave it unchanged.
    if (errorCode == -3 || errorCode == -1){
      activity.downloadErrorMessage = message;
    } // if
  } // method ends
  
} // class ends

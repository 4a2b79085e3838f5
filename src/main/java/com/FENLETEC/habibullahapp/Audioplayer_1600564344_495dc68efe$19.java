/*
 * Runnable that removes dialog 3 and shows a long toast with the unable_to_get_track_info string,
 * leaving the track fields and handler unchanged.
 */
package com.FENLETEC.habibullahapp;

import android.widget.Toast;

final class Audioplayer_1600564344_495dc68efe$19 implements Runnable {
  final Audioplayer_1591587418_a008483ba4 activity;
  
  Audioplayer_1600564344_495dc68efe$19(Audioplayer_1591587418_a008483ba4 activity){
    this.activity = activity;
  } // constructor ends
  
  @Override
  public final void run(){
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  } // method ends
  
} // class ends

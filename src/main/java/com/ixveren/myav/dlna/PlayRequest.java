/*
 * Starts an AvTransportUpdater thread for a playlist position, so the network request to play it
 * runs off the calling thread.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

public class PlayRequest {
   public void startPlay(final Activity mActivity, final Context mContext, final int position) {
      (new AvTransportUpdater(this, position, mActivity, mContext)).start();
   }
}

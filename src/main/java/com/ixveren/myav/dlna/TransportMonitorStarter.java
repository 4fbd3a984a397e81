/*
 * Starts a new TransportMonitor thread on every call to startMonitor.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

public class TransportMonitorStarter {
   public void startMonitor(Activity mActivity, Context mContext) {
      (new TransportMonitor(this, mActivity, mContext)).start();
   }
}

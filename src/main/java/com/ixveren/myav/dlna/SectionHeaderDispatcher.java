/*
 * Posts a SectionHeaderUpdater carrying the text to the UI thread, so worker threads can change
 * the section header.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

public class SectionHeaderDispatcher {
   public void updateSectionHeader(Activity mActivity, Context mContext, String text) {
      Runnable r = new SectionHeaderUpdater(this, mActivity, text, mContext);
      mActivity.runOnUiThread(r);
   }
}

/*
 * Posts a PlaylistViewUpdater to the UI thread to rebuild the playlist view.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

public class PlaylistUpdater {
   public void updatePlaylist(Activity mActivity, Context mContext, boolean selectfirst) {
      mActivity.runOnUiThread(new PlaylistViewUpdater(this, mActivity));
   }
}

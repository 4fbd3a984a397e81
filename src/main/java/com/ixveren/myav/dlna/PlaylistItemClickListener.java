/*
 * Starts playback of the tapped playlist row. It finds the hosting Activity through the row view's
 * context and passes the row position to PlayRequest.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.AdapterView;

public class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
   public void onItemClick(AdapterView<?> adapterView, View ww, int position, long id) {
      Activity mActivity = null;
      Context mContext = ww.getContext();

      // Unwraps ContextWrapper layers until it reaches an Activity. If none is found, mActivity
      // stays null and mContext ends as the innermost non-wrapper context.
      while(mContext instanceof ContextWrapper) {
         if (mContext instanceof Activity) {
            mActivity = (Activity)mContext;
            break;
         }

         mContext = ((ContextWrapper)mContext).getBaseContext();
      }

      final int pos = position;
      (new PlayRequest()).startPlay(mActivity, mContext, pos);
   }
}

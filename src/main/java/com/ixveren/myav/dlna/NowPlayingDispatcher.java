/*
 * Posts a NowPlayingTextUpdater for a playlist position to the UI thread, so worker threads can
 * trigger the text change.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

public class NowPlayingDispatcher {
    public void updateNowPlaying(Activity mActivity, Context mContext, int position) {
       mActivity.runOnUiThread(new NowPlayingTextUpdater(this, mActivity, position));
    }
 }

/*
 * Posts a ScrollPositioner to the UI thread. The argument order differs from the positioner's:
 * horizontal becomes its x offset and position becomes its y offset.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

public class ScrollDispatcher {
    public void scrollTo(Activity mActivity, Context mContext, int position, int horizontal, int containerID, boolean scrollcontainer) {
       mActivity.runOnUiThread(new ScrollPositioner(this, scrollcontainer, mActivity, containerID, horizontal, position));
    }
 }

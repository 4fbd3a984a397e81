/*
 * Scrolls a container view, looked up by id on the UI thread, to a fixed offset. The flag chooses
 * whether the view is cast to a vertical ScrollView or a HorizontalScrollView.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

class ScrollPositioner implements Runnable {
    final ScrollDispatcher dispatcher;
    final boolean scrollcontainer;
    final Activity mActivity;
    final int containerID;
    final int scrollpositionx;
    final int scrollpositiony;

    ScrollPositioner(ScrollDispatcher dispatcher, boolean scrollcontainer, Activity mActivity, int containerID, int scrollpositionx, int scrollpositiony) {
       this.dispatcher = dispatcher;
       this.scrollcontainer = scrollcontainer;
       this.mActivity = mActivity;
       this.containerID = containerID;
       this.scrollpositionx = scrollpositionx;
       this.scrollpositiony = scrollpositiony;
    }

    /**
     * scrollTo jumps without animation. A missing view is ignored, but a view of the other type
     * than the flag names fails the cast.
     */
    public void run() {
       if (this.scrollcontainer) {
          ScrollView sv = (ScrollView)this.mActivity.findViewById(this.containerID);
          if (sv != null) {
             sv.scrollTo(this.scrollpositionx, this.scrollpositiony);
          }
       } else {
          HorizontalScrollView hsv = (HorizontalScrollView)this.mActivity.findViewById(this.containerID);
          if (hsv != null) {
             hsv.scrollTo(this.scrollpositionx, this.scrollpositiony);
          }
       }

    }
 }

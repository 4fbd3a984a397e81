/*
 * HorizontalScroller posts this to the UI thread. The scroll view and the child are both looked up
 * by id, and nothing happens if either is missing.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;

// Scrolls a HorizontalScrollView towards one of its child views
class HorizontalScrollRunnable implements Runnable {
	final HorizontalScroller scroller;

	final Activity activity;
	final int hsvID;
	final int childID;

	HorizontalScrollRunnable(HorizontalScroller horizontalScroller, Activity a, int msv, int ch) {
		scroller = horizontalScroller;
		activity = a;
		hsvID = msv;
		childID = ch;
	}

	@Override
	public void run() {
		HorizontalScrollView myScrollView = activity.findViewById(hsvID);
		View myChild = activity.findViewById(childID);
		if (myChild != null && myScrollView != null) {
			int x = myChild.getLeft();
			// Keeps 190 px of room to the left of the child: a left edge of 500 scrolls to 310,
			// while a left edge of 150 scrolls to 0.
			if (x > 190) x -= 190;
			else x = 0;
			myScrollView.smoothScrollTo(x, myChild.getTop());
		}
	}
}

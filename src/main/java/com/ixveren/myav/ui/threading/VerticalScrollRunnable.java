package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

// Scrolls a ScrollView towards one of its child views
class VerticalScrollRunnable implements Runnable {
	final VerticalScroller scroller;

	final Activity activity;
	final int svID;
	final int childID;

	VerticalScrollRunnable(VerticalScroller verticalScroller, Activity a, int sv, int ch) {
		scroller = verticalScroller;
		activity = a;
		svID = sv;
		childID = ch;
	}

	@Override
	public void run() {
		ScrollView myScrollView = activity.findViewById(svID);
		View myChild = activity.findViewById(childID);
		if (myChild != null && myScrollView != null) {
			int x = myChild.getLeft();
			int y = myChild.getTop();
			// Leave a small margin above the child; near the top, scroll back to the left edge
			if (y > 40) y -= 15;
			else x = 0;
			myScrollView.smoothScrollTo(x, y);
		}
	}
}

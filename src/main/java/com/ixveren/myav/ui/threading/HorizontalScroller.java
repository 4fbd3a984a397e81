package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;

/**
 * This class has been created to perform a horizontal scroll to a particular view.
 */
public class HorizontalScroller {

	public HorizontalScroller() {

	}

	/**
	 * Runs on the UI thread; context is not used.
	 */
	public void scrollHorizontally(Activity activity, Context context, int hsvID, int childID) {
		activity.runOnUiThread(new HorizontalScrollRunnable(this, activity, hsvID, childID));
	}
}

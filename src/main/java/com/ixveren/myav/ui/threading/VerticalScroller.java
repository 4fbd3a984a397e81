package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;

/**
 * This class has been created to perform a vertical scroll to a particular view.
 */
public class VerticalScroller {

	public VerticalScroller() {

	}

	/**
	 * Runs on the UI thread; context is not used.
	 */
	public void scrollVertically(Activity activity, Context context, int svID, int childID) {
		activity.runOnUiThread(new VerticalScrollRunnable(this, activity, svID, childID));
	}
}

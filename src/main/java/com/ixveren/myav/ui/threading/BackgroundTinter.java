package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * This class has been created to update a view's background colour.
 */
public class BackgroundTinter {

	public BackgroundTinter() {

	}

	/**
	 * Set by the runnable on each call; holds the last view looked up, or null.
	 */
	View view;

	/**
	 * The view is looked up and tinted on the UI thread; context is not used.
	 */
	public void applyBackgroundTint(Activity activity, Context context, int btID, String color) {
		activity.runOnUiThread(new BackgroundTintRunnable(this, activity, btID, color));
	}
}

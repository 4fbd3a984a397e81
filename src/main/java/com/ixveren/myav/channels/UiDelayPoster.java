/*
 * Starts a new DelayedUiTask thread on each call, which later runs ScrollNudger on the UI thread.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;

public class UiDelayPoster {

	public void runAfterDelay(Activity activity, Context context, int delay) {

		DelayedUiTask delayedTask = new DelayedUiTask(this, delay, activity, context);
		delayedTask.start();

	}

}

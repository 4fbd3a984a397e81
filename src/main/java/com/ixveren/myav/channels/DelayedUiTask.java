/*
 * Background thread that sleeps for the given number of milliseconds, then posts a ScrollNudger to
 * the activity's UI thread. An interrupt only prints its trace, and the post still happens.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;

class DelayedUiTask extends Thread {
	
	final UiDelayPoster uiDelayPoster;
	final int delay;
	final Activity activity;
	final Context context;

	DelayedUiTask(UiDelayPoster uiDelayPoster, int delay, Activity activity, Context context) {
		this.uiDelayPoster = uiDelayPoster;
		this.delay = delay;
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {

		try {
			Thread.sleep(this.delay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		activity.runOnUiThread(new ScrollNudger(this));
		
	}
}

/*
 * Shows a toast of the stored message with the stored context when run, long if longDuration is
 * true and short otherwise; ToastHelper posts it to an activity's UI thread.
 */
package com.ixveren.myav;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final Boolean longDuration;
	final Context context;
	final String message;
	final ToastHelper owner;
	
	ToastRunnable(ToastHelper toastHelper, Boolean longDuration,
			Context context, String message) {
		this.owner = toastHelper;
		this.longDuration = longDuration;
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		if (longDuration) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

		}
	}
}

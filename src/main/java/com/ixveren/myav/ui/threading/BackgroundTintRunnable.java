/*
 * BackgroundTinter posts this to the UI thread. It looks up the view by id, stores it in the
 * tinter's view field and multiplies the view's background by the parsed colour.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.ixveren.myav.GlobalState;

// Tints the background of a view on the UI thread
class BackgroundTintRunnable implements Runnable {
	final BackgroundTinter tinter;

	final Activity activity;
	final int btID;
	final String color;

	BackgroundTintRunnable(BackgroundTinter backgroundTinter, Activity a, int id, String clr) {
		tinter = backgroundTinter;
		activity = a;
		btID = id;
		color = clr;
	}

	@Override
	public void run() {
		tinter.view = activity.findViewById(btID);
		// The view is left untouched when the colour is null, the view is missing, it has no
		// background, or the counter is 10 or less.
		if (tinter.view != null && GlobalState.counter > 10 && color != null) {
			Drawable dr = tinter.view.getBackground();
			if (dr != null) dr.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
		}
	}
}

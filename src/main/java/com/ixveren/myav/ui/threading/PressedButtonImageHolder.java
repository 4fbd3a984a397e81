/*
 * Each call starts a new PressedButtonLoader thread. That thread fills the fields below, and its
 * UI-thread step dims the view, plays a click and clears the drawable.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class PressedButtonImageHolder {
	public PressedButtonImageHolder() {

	}

		public void loadPressedButtonImage(Activity activity, Context context, int viewId, boolean image, int element) {

			PressedButtonLoader thread = new PressedButtonLoader(this,activity, viewId, image, element);
			thread.start();
		}

	BitmapDrawable drawable;
	View view;

}

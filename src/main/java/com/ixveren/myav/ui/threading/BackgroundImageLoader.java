package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * This class has been created to update the background image of a view (e.g. a button).
 */
public class BackgroundImageLoader {
	public BackgroundImageLoader() {

	}

	public void loadBackgroundImage(Activity a, Context context, int buttonID, String name) {
			// context is not used.
			a.runOnUiThread(new BackgroundImageRunnable(this, name, a, buttonID));
	}

	Drawable drawable;
	View view;
}

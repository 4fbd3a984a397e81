package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

/**
 * Tags a RelativeLayout and tints its background, applying the tint on the UI thread.
 */
public class BackgroundColourSetter {
	public BackgroundColourSetter() {

	}

	public void setBackgroundColour (Context c, Activity a, String bgcolor, int parent, String tag) {
		// A parent id of 0 means there is no view to colour.
		if (parent != 0) {
			RelativeLayout rl;
			rl = a.findViewById(parent);
			if (rl != null) {
				// The tag is set even when the background is null.
				rl.setTag(tag);
				Drawable dr = rl.getBackground();
				if (dr != null) {
					// Throws on a colour string it cannot parse.
					int c2 = Color.parseColor(bgcolor);
					// A fully transparent colour is replaced by black
					if (c2 == 0) c2 = Color.BLACK;
					a.runOnUiThread(new ColorFilterRunnable(this, dr, c2));
				}
			}
		}
	}
}

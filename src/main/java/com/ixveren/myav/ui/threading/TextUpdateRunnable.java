/*
 * TextUpdater posts this to the UI thread, and the view found is stored in the updater's textView
 * field.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;

// Updates the text, colour and size of a TextView on the UI thread
class TextUpdateRunnable implements Runnable {
	final TextUpdater updater;

	final Activity activity;
	final String text;
	final String textColour;
	final float textSize;
	final int viewID;

	TextUpdateRunnable(TextUpdater textUpdater, Activity a, int id, String t, String tcolor, float ts) {
		updater = textUpdater;
		activity = a;
		viewID = id;
		text = t;
		textColour = tcolor;
		textSize = ts;
	}

	@Override
	public void run() {
		View v = activity.findViewById(viewID);
		// The class name must equal TextView exactly, so subclasses such as Button or EditText are
		// skipped.
		if (v != null && v.getClass().toString().equals("class android.widget.TextView")) {
			updater.textView = (TextView) v;
			// The update is skipped when the text is null or the counter is 10 or less. An empty
			// textColour keeps the current colour, and the size is given in pixels.
			if (updater.textView != null && text != null && GlobalState.counter > 10) {
				updater.textView.setText(text);
				if (textColour.length() > 0) updater.textView.setTextColor(Color.parseColor(textColour));
				// 9999 means the text size is left unchanged
				if (textSize != 9999) updater.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}
}

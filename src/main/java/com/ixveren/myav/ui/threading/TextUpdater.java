package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.widget.TextView;

/**
 * This class has been created to update one or more aspects of a TextView - text itself, colour, and text size.
 */
public class TextUpdater {

	public TextUpdater() {

	}

	TextView textView;

	/**
	 * Pass 9999 as textSize to keep the current size. Text is applied only once
	 * GlobalState.counter is above 10.
	 */
	public void updateText(Activity activity, int viewID, String text, String textColour, float textSize) {
		activity.runOnUiThread(new TextUpdateRunnable(this, activity, viewID, text, textColour, textSize));
	}
}

/*
 * Holds a TextView and its text and applies the text when run, for posting through runOnUiThread.
 */
package com.ixveren.myav.commands;

import android.widget.TextView;

class SetTextRunnable implements Runnable {
	final TextView view;
	final String text;

	SetTextRunnable(InputAssigner p, TextView tv, String myString) {
		view = tv;
		text = myString;
	}

	@Override
	public void run() {
		view.setText(text);
	}
}

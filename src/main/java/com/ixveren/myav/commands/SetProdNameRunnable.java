/*
 * Carries a TextView and a string and sets the text when run, so callers can post the change with
 * runOnUiThread.
 */
package com.ixveren.myav.commands;

import android.widget.TextView;

class SetProdNameRunnable implements Runnable {
	final TextView view;
	final String text;

	SetProdNameRunnable(InputAssigner inputAssigner, TextView tv, String myString) {
		view = tv;
		text = myString;
	}

	@Override
	public void run() {
		view.setText(text);
	}
}

/*
 * A runnable that sets a title's text on the UI thread, posted by SlotAssigner after a channel
 * match.
 */
package com.ixveren.myav.commands;

import android.widget.TextView;

class TextUpdater implements Runnable {
	final TextView title;
	final String modelName;

	TextUpdater(SlotAssigner assigner, TextView title,
			String modelName) {
		this.title = title;
		this.modelName = modelName;
	}

	@Override
	public void run() {
		title.setText(modelName);
	}
}

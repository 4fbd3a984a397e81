/*
 * A runnable posted to the UI thread that sets an input button's tag and its title text in one
 * step, so a relabelled input keeps a matching tag.
 */
package com.ixveren.myav.commands;

import android.widget.RelativeLayout;
import android.widget.TextView;

class LayoutTagTextUpdater implements Runnable {
	final RelativeLayout parent;
	final String thisTag;
	final TextView title;
	final String inputString;

	LayoutTagTextUpdater(DeviceAssigner assigner,
			RelativeLayout parent, String thisTag,
			TextView title, String inputString) {
		this.parent = parent;
		this.thisTag = thisTag;
		this.title = title;
		this.inputString = inputString;

	}

	@Override
	public void run() {
		parent.setTag(thisTag);
		title.setText(inputString);
	}
}

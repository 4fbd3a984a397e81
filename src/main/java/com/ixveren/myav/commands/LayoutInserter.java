/*
 * A runnable posted to the UI thread by DeviceAssigner that inserts a prepared input button into
 * the container view with id 50042.
 */
package com.ixveren.myav.commands;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class LayoutInserter implements Runnable {
	final Activity activity;
	final String parentTag;
	final RelativeLayout parent;

	LayoutInserter(DeviceAssigner assigner, Activity activity,
			String parentTag, RelativeLayout parent) {
		this.activity = activity;
		this.parentTag = parentTag;
		this.parent = parent;
	}

	@Override
	public void run() {
		LinearLayout wrapper = (LinearLayout) activity.findViewById(50042);
		// If the container is not in the current layout, the button is dropped.
		if (wrapper == null)
			return;
		int childCount = wrapper.getChildCount();
		boolean add = true;

		// only add the button if no child already carries its tag
		for (int i = 0; i < childCount; i++) {
			String thisTag = wrapper.getChildAt(i)
					.getTag().toString();
			System.out.println("PJDEVICE=====thisTag==" + thisTag);
			if ((thisTag == null) || (!thisTag.equals(parentTag)))
				continue;

			add = false;
			break;
		}
		if (add == true) {
			// Index 1 places the new button right after the container's first child.
			wrapper.addView(parent, 1);
		}
	}
}

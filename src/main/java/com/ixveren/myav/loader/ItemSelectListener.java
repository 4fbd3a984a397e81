/*
 * Handles a tap on a list item by sending a select command for that item to the player whose index
 * is in the view's content description.
 */
package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

public class ItemSelectListener implements View.OnClickListener {
	@Override
	public  void onClick(View view) {

		Activity activity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
		Context context = view.getContext();

		// Unwraps ContextWrapper layers to find the hosting Activity.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity) context;
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}

		String tag = (String) view.getTag();

		MyAV.busyCount++;
		int slot = Integer.parseInt((String) view.getContentDescription());
		MyAV.loadState = 1;

			// The character at index 2 of the last command text selects a model. For "2", a return
			// command goes to the current layout's device first, followed by a 950 ms pause on
			// this thread before the select.
			String model = MyAV.lastCommandText.substring(2, 3);
			if (model.equals("2")) {
				CommandDispatcher3.dispatch(activity, context, MyAV.devices[MyAV.currentLayout][5] +
						"NTCRETURN" + MyAV.devices[MyAV.currentLayout][6], MyAV.currentLayout, "NTCRETURN", 9999, null, null);
				try {
					Thread.sleep(950);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				MyAV.busyCount--;
			}


			// The tag is a decimal number sent as at least two hex digits: "10" becomes "0a" and
			// "255" becomes "ff".
			String s = Integer.toHexString(Integer.parseInt(tag));
			if (s.length() == 1)
				s = "0" + s;
			// Columns 5 and 6 of the device row wrap the command as prefix and suffix.
			CommandDispatcher3.dispatch(activity, context, MyAV.devices[slot][5] + "NLAI0000" + s + "----" + MyAV.devices[slot][6],
					slot, "NLAI0000" + s + "----", 9999, null, null);

	}
}

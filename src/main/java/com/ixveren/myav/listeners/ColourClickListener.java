package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixveren.myav.pairing.BackgroundColourPanel;
import com.ixveren.myav_pana_trial.R;

/**
 * Opens the colour panel for the device whose row is the view's content description, as the
 * "BACKGROUNDCOLOUR" menu entry does for the current device.
 */
public class ColourClickListener implements View.OnClickListener {
	public void onClick(View view) {
		Activity activity = (Activity) view.getContext();
		Context context = view.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity) context;
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		int row = Integer.parseInt((String) view.getContentDescription());
		new BackgroundColourPanel().show(activity, 0, context, (RelativeLayout) activity.findViewById(R.id.main), row);
	}
}

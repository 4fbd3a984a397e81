package com.ixveren.myav.listeners;

import android.app.Activity;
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
		int row = Integer.parseInt((String) view.getContentDescription());
		new BackgroundColourPanel().show(activity, 0, activity, (RelativeLayout) activity.findViewById(R.id.main), row);
	}
}

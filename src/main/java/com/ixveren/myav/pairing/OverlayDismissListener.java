/*
 * Dismisses an overlay: any touch on the view this is attached to removes the given layout from
 * the activity's main RelativeLayout.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveren.myav_pana_trial.R;

class OverlayDismissListener implements View.OnTouchListener {
	
	final DeviceSettingsDialog owner;
	final Activity activity;
	final LinearLayout layout;
	
	OverlayDismissListener(DeviceSettingsDialog owner,Activity activity,LinearLayout layout) {
		this.owner=owner;
		this.activity=activity;
		this.layout=layout;
	}

	@Override
	public boolean onTouch(View v,MotionEvent e) {
        RelativeLayout xPhotoLayer = (RelativeLayout) activity.findViewById(R.id.main);
	    xPhotoLayer.removeView(layout);
		// Returning true consumes every touch event, so the first event removes the layout and
		// views beneath never receive it.
		return true;
	}
	
}

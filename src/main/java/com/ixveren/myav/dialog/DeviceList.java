/*
 * Entry point for the device-selection dialog. showDeviceList keeps the activity weakly and, if it
 * is alive and not finishing, posts a DeviceListBuilder to the UI thread. checkListener is shared
 * by every checkbox that builder creates.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import java.lang.ref.WeakReference;

public class DeviceList {

	WeakReference<Activity> activityRef = null;

	public void showDeviceList(Activity activity, Context context, int selection) {
		activityRef = new WeakReference<Activity>(activity);
		if (activityRef.get() != null && !activityRef.get().isFinishing()) {
			Activity threadContext = activityRef.get();
			activityRef.get().runOnUiThread(new DeviceListBuilder(this, threadContext, selection, activity));
		}

	}

	public CompoundButton.OnCheckedChangeListener checkListener = new DeviceCheckListener(DeviceList.this);
}

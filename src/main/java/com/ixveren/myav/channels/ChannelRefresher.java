package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ResizeChanService;

/**
 * Refreshes a device's channel logos after its channel list changed, by starting
 * ResizeChanService for the device row. The service downloads and scales every logo not yet
 * scaled.
 */
public class ChannelRefresher {

	public void refresh(Activity activity, Context context, int deviceRow) {
		// Shown in the service's notification.
		MyAV.channelLogoTarget = MyAV.devices[deviceRow][1];
		Intent resizer = new Intent(context, ResizeChanService.class);
		resizer.putExtra("prodnum", "" + deviceRow);
		// From API 26 a background-started service must be a foreground service.
		if (Build.VERSION.SDK_INT >= 26) {
			context.startForegroundService(resizer);
		} else {
			context.startService(resizer);
		}
	}

}

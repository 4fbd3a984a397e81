/*
 * Foreground service that starts a ChannelLogoDownloader thread for the product number in the
 * "prodnum" extra, while showing a progress notification naming MyAV.channelLogoTarget.
 * GlobalState.logoDownloadActive is set before the thread starts, and a start that finds it
 * already set only refreshes the placeholder notification. This class does not clear the flag.
 */
package com.ixveren.myav;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixveren.myav.DeviceDiscovery.UpnpListener;
import com.ixveren.myav_pana_trial.R;

public class ResizeChanService extends Service {

	NotificationManager notificationManager;
	Notification notification;

	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("bobo");
		
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The placeholder notification, id 133, puts the service in the foreground as soon as it
		// is created.
		startForeground(133, UpnpListener.blankNotification(this));
		
	} 
	
	@Override
	public void onDestroy() {
    	// Stops the service and removes its foreground notification along with it.
    	stopSelf();
    	stopForeground(true);
    	
    	System.out.println("Resize Chan Logos onDestroySERVICE");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated on every start, including starts skipped by the flag check below.
		startForeground(133, UpnpListener.blankNotification(this));
		
		if (!GlobalState.logoDownloadActive) {
			GlobalState.logoDownloadActive = true;
		
		Intent notificationIntent = new Intent(this, MyAV.class);
		PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		notificationManager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
		
		notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "channel_01") : new Notification.Builder(this)).setContentTitle("Downloading Channel Logos for "+MyAV.channelLogoTarget).setContentText("Downloading Channel Logos for "+MyAV.channelLogoTarget).setSmallIcon(R.drawable.myav_logo_noti).setPriority(Notification.PRIORITY_MAX).setAutoCancel(true).setOngoing(false).setProgress(100, 0, false).build();
		
		// Replaces the foreground notification with id 1338, whose progress bar starts at 0 of
		// 100.
		startForeground(1338, notification);
		
		// prodnum must be a numeric string, otherwise parseInt throws before the thread starts.
		String shortprod = (String)intent.getExtras().get("prodnum");
		int prodn = Integer.parseInt(shortprod);
		Thread chanLogoDHQ = new Thread(new ChannelLogoDownloader(this, prodn));
		chanLogoDHQ.start();
		
		}
		
		System.out.println("Resize Chan Logos SERVICEENDING");
	    
        
		// 2 is START_NOT_STICKY, so the system does not recreate the service if it is killed.
		return 2;
	}
	
}

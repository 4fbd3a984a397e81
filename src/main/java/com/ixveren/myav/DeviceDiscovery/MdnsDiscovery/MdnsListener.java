/*
 * Runs mDNS listening as an Android foreground service. Each start command shows the notification
 * and launches an MdnsReceiver thread, which stops the service when its loop ends.
 * multicastAddress holds the group the receiver joins and shares it across threads.
 */
package com.ixveren.myav.DeviceDiscovery.MdnsDiscovery;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixveren.myav.DeviceDiscovery.UpnpListener;

import java.net.InetAddress;

public class MdnsListener extends Service {
    public static InetAddress multicastAddress;

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("MDNS");
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(132, UpnpListener.blankNotification(this));
    }

    @Override
    public void onDestroy()
    {
        System.out.println("MDNS onDestroySERVICE");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(132, UpnpListener.blankNotification(this));
        System.out.println("Mdns Service starting");
        // Every start command launches another receiver thread.
        Thread sr = new Thread(new MdnsReceiver(this));
        sr.start();
        // START_NOT_STICKY keeps the system from restarting the service after it is killed.
        return Service.START_NOT_STICKY;
    }
}

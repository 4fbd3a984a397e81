package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Methods for discovering available devices.
 * 
 */
public class Discoverer {

	public DatagramSocket socket ;
	public DatagramSocket keeneSocket;
    public InetAddress multicastAddress;
	
	/**
	 * Starts searching for devices on a background thread.
	 * @param activity used to persist any found devices.
	 * @param context used to persist any found devices.
	 * @param manualSearch manual search or not.
	 * @param keepAlive not used.
	 */
	public void startSearch(final Activity activity, final Context context, Boolean manualSearch, Boolean keepAlive) {
		
		// Returns at once; every socket and listener is set up on the new thread.
		new Thread(new DiscoveryTask(this,manualSearch,activity,context)).start();
		
	}
}

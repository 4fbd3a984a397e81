package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;

/**
 * Records a device found by one of the discovery listeners. The work runs on its own thread in
 * DeviceAddTask, which waits on busy so that only one add runs at a time.
 */
public class DeviceRecorder {

	/**
	 * true while a DeviceAddTask is adding a device
	 */
	public static boolean busy = false;

	public DeviceRecorder() {

	}

	/**
	 * Returns at once. model is a model name or, where the listener has none, the MAC; uuid is the
	 * device's unique id (a UDN, product id or MAC); xmlAddr and name are kept as the entry's
	 * extras; port is a ":port/path" the device is probed on when no MAC is given. unused is null
	 * at every caller.
	 */
	public void recordDevice(Activity activity, Context context, String make, String type, String ip, String model, String uuid, String xmlAddr, String mac, String unused, String port, String name) {
		new Thread(new DeviceAddTask(this, make, model, type, uuid, mac, ip, port, xmlAddr, name, activity, context)).start();
	}

	/**
	 * The same as recordDevice.
	 */
	public void record(Activity activity, Context context, String make, String type, String ip, String model, String uuid, String xmlAddr, String mac, String unused, String port, String name) {
		recordDevice(activity, context, make, type, ip, model, uuid, xmlAddr, mac, unused, port, name);
	}
}

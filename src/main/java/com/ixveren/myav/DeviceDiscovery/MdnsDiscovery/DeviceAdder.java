/*
 * Hands one device's address, MAC and tag to a DeviceRegistrar and runs it on a new thread, so
 * registration never blocks the caller.
 */
package com.ixveren.myav.DeviceDiscovery.MdnsDiscovery;

import android.app.Activity;
import android.content.Context;

public class DeviceAdder {

    public DeviceAdder() {

    }

    public void register(Activity activity, Context context, String macAddress, String address, String tag) {
        new Thread(new DeviceRegistrar(this, address, macAddress, context, tag)).start();
    }
}

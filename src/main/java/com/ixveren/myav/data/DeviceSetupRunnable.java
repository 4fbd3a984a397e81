/*
 * Re-lays out the screen for deviceIndex at the given step when run. Then, only if the device in
 * zoneIndex has type AVR or AMP, it reassigns devices for that zone.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.DeviceAssigner;
import com.ixveren.myav.dialog.ScreenLayout;

class DeviceSetupRunnable implements Runnable {
    final int               step;
    final int               zoneIndex;
    final Activity          activity;
    final Context           context;
    final int               deviceIndex;
    final IrDeviceInstaller owner;

    DeviceSetupRunnable(IrDeviceInstaller owner, Activity activity, Context context, int deviceIndex, int step, int zoneIndex) {
        this.owner = owner;
        this.activity = activity;
        this.context = context;
        this.deviceIndex = deviceIndex;
        this.step = step;
        this.zoneIndex = zoneIndex;
    }

    @Override
    public void run() {
        new ScreenLayout().resizeLayout(activity, context, deviceIndex, step);
        // devices[zoneIndex][2] holds the device type string and must be non-null, or this check
        // throws.
        if (MyAV.devices[zoneIndex][2].equals("AVR") || MyAV.devices[zoneIndex][2].equals("AMP")) {
            new DeviceAssigner().assignDevices(activity, context, zoneIndex);
        }
    }
}

/*
 * Calls DeviceAssigner.assignDevices for the stored device index when run, using the activity and
 * context captured at construction.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.commands.DeviceAssigner;

class IrSetupRunnable implements Runnable {
    final Activity activity;
    final Context  context;
    final int      deviceIndex;
    final IrDeviceInstaller owner;

    IrSetupRunnable(IrDeviceInstaller owner, Activity activity, Context context, int deviceIndex) {
        this.owner = owner;
        this.activity = activity;
        this.context = context;
        this.deviceIndex = deviceIndex;
    }

    @Override
    public void run() {
        new DeviceAssigner().assignDevices(activity, context, deviceIndex);
    }
}

/*
 * Starts a background connection attempt to one device and moves its progress messages onto the UI
 * thread, where they pile up in one shared status text.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public class ConnectController {

    public String statusText = "";
    public TextView statusView;

    public void startConnect(Activity activity, Context context, String make, String model,
                              String ipAddress, String upnpLocation, String eport, String productType) {
        new DeviceConnectThread(this, eport, activity, upnpLocation, ipAddress, model, make, productType, context).start();
    }

    public void appendStatus(Activity activity, String msg) {
        // The worker thread calls this, and the posted task is what touches the view.
        activity.runOnUiThread(new StatusUpdateTask(this, activity, msg));
    }
}

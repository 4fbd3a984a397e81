/*
 * Sends an AVTransport action by starting a new SoapRequestThread for it, so the caller does not
 * wait on the network.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

public class TransportController {
    public void sendCommand(Activity activity, Context context, String action) {
        new SoapRequestThread(this, action).start();
    }
}

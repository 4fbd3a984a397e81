/*
 * Starts one DeviceInfoFetcher thread per discovery reply, putting a USN line in front of the
 * reply when a target id is given.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.content.Context;

public class DeviceDiscoverer {
    public void startProbe(Context context, int timeoutMs, String response, String host, String target){

        new DeviceInfoFetcher(this, host, target == null ? response : "USN: uuid:" + target + host + "\r\n" + response, timeoutMs, context).start();
    }
}

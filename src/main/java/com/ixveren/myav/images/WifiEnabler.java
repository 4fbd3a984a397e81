/*
 * Runs on the UI thread after Preloader posts it. It adds a window flag and, unless Wi-Fi was
 * already on or forceWifi is 2 or more, switches Wi-Fi on and sets Preloader.wifiEnabledByApp so
 * the preloader can tell the user.
 */
package com.ixveren.myav.images;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.ixveren.myav.MyAV;

class WifiEnabler implements Runnable {
    final Preloader preloader;
    final Activity act;
    final Context con;

    WifiEnabler(Preloader preloader, Activity act, Context con) {
        this.preloader = preloader;
        this.act = act;
        this.con = con;
    }

    @Override
    public void run() {
        this.act.getWindow().addFlags(128);
        if (!(MyAV.wifiWasOn || MyAV.forceWifi >= 2)) {
            WifiManager wifiManager = (WifiManager) this.con.getSystemService("wifi");
            if (wifiManager != null) {
                wifiManager.setWifiEnabled(true);
                Preloader.wifiEnabledByApp = Boolean.valueOf(true);
            }
        }
    }
}

/*
 * Startup step run on its own thread. When asked to wait for Wi-Fi, it records the phone's MAC
 * address, local IP and subnet prefix in MyAV. It then always resets startupStage, applies the
 * user orientation when rotateMode is 0, and calls runInBackground when initialXmlCheck is 0.
 */
package com.ixveren.myav;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

class NetworkSetupThread extends Thread {

    final MyAV owner;
    /**
     * When false, the Wi-Fi wait and every network lookup are skipped, and only the final startup
     * steps run.
     */
    final boolean wifiWait;
    final Context context;

    NetworkSetupThread(MyAV owner, boolean wifiWait, Context context) {
        super();
        this.owner = owner;
        this.wifiWait = wifiWait;
        this.context = context;
    }

    @Override
    public void run() {

        if (wifiWait) {
            MyAV.showToast(owner.thisActivity, this.context, "!!!WAITING FOR WI-FI TO CONNECT!!!\n Wi-Fi has to be enabled and devices must be on the same Wi-Fi network", true);

            try {
                // A fixed 10 s pause gives Wi-Fi time to connect before it is queried.
                sleep(10000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            WifiManager wifi = (WifiManager) owner.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();

                // A MAC that is already set is kept here; on API 23 and above the wlan0 value read
                // below replaces it anyway.
                if (MyAV.deviceMac == null) {
                    MyAV.deviceMac = info.getMacAddress();
                }

                // From API 23, WifiInfo no longer reports the real MAC, so the hardware address of
                // the wlan0 interface is read instead.
                if (Build.VERSION.SDK_INT >= 23) {

                    Enumeration<NetworkInterface> interfaces = null;
                    try {
                        interfaces = NetworkInterface.getNetworkInterfaces();
                    } catch (SocketException e1) {
                        e1.printStackTrace();
                    }
                    while (interfaces.hasMoreElements()) {
                        NetworkInterface nif = interfaces.nextElement();

                        String nifName = nif.getName();

                        if (nifName.equalsIgnoreCase("wlan0")) {
                            try {
                                byte[] macBytes = nif.getHardwareAddress();
                                // Interfaces that expose no hardware address are skipped.
                                if (macBytes == null) {
                                    continue;
                                }
                                // Each byte becomes two lowercase hex digits, joined by colons.
                                // For example, bytes 0x0A and 0xFF give "0a:ff". A capacity of 18
                                // chars fits a six-byte address.
                                StringBuilder res1 = new StringBuilder(18);
                                for (byte b : macBytes) {
                                    if (res1.length() > 0) {
                                        res1.append(':');
                                    }
                                    res1.append(String.format("%02x", b));
                                }

                                System.out.println("macaddy=" + res1.toString());
                                MyAV.deviceMac = res1.toString();
                            } catch (SocketException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                MyAV.localIp = owner.getLocalIpAddress();

                int foundIndex = MyAV.localIp.lastIndexOf(".");
                MyAV.subnetPrefix = MyAV.localIp.substring(0, foundIndex + 1);
            }
        }
        MyAV.startupStage = 0;

        int currentOrientation = this.owner.getResources().getConfiguration().orientation;
        // Any other rotateMode value leaves the requested orientation as it is.
        if (MyAV.rotateMode == 0 && MyAV.rotateMode != 1) {
            owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        if (MyAV.initialXmlCheck == 0) {
            owner.runInBackground("");
        }
    }
}

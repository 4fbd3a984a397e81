package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ToastHelper;

public class WolHelper {
    /**
     * Shared with WolPacketSender, and read by it on another thread after wakeOnLan returns.
     */
    static String macAddress = "";

    /**
     * Resolves the MAC address and sends the wake packet on a new thread. A "START" prefix is
     * stripped first.
     */
    public static void wakeOnLan(Activity activity, Context c, String macAddressCommand, int port, String wakeBroadcastIp, int p) {
        macAddress = macAddressCommand;
        if (macAddressCommand != null && macAddressCommand.startsWith("START")) macAddress = macAddressCommand.replace("START", "");
        if (macAddress != null) {
            // A value starting with "uuid" has no real MAC. Other devices with the same device ID
            // are searched for a known MAC, using indices 0 to 299.
            if (macAddress.startsWith("uuid")) {
                System.out.println("wol=== pf=" + p);
                if (p < 400) {
                    String prodID = MyAV.productNumbers.get(p);
                    macAddress = MyAV.deviceMacs.get(p);
                    System.out.println("wol=== pf=" + p + " mac" + macAddress);
                    if (macAddress == null) macAddress = "uuid";

                    if (macAddress != null && macAddress.startsWith("uuid")) {
                        System.out.println("wol===attempt to find the mac address=" + macAddress);
                        String devID = MyAV.deviceIps.get(p);

                        if (devID != null) {
                            for (int j = 0; j < 300; j++) {
                                String checkID = MyAV.deviceIps.get(j);
                                if (checkID != null && checkID.equals(devID)) {
                                    String checkMac = MyAV.deviceMacs.get(j);
                                    if (checkMac != null && !checkMac.startsWith("uuid")) {
                                        macAddress = checkMac;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // A resolved MAC is saved into column 31 of the picked product row, whose
                    // index comes from productIds.
                    if (!macAddress.startsWith("uuid") && prodID != null) {
                        System.out.println("wol=== UPDATING PRODUCTS PICKED mac=" + macAddress);
                        int prodpickpo = Integer.parseInt(prodID);
                        MyAV.devices[prodpickpo][31] = macAddress;
                    }
                }
            }

            // If no MAC was found, only a toast is shown, and only when an activity is available.
            if (macAddress.startsWith("uuid")) {
                if (activity != null)
                    new ToastHelper().showToast(activity, c, "Google have removed the ability to find device mac addresses with Android Q and therefore power on this device, please complain to Google", true);
            } else {
                System.out.println("wol=== mac=" + macAddress + " ip=" + wakeBroadcastIp + " port=" + port);
                Runnable wakeSender = new WolPacketSender(wakeBroadcastIp, port);
                new Thread(wakeSender).start();
            }
        }
    }
}

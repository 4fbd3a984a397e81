/*
 * Records one network device in MyAV's shared static lists. It strips the address, probes the
 * host, reads its MAC through the ARP lookup and queries product details, then adds a new entry or
 * fills the IP of a known one. Addresses containing "::" are skipped, so nothing is recorded for
 * them. The caller gets no result; the outcome shows only in MyAV's lists.
 */
package com.ixveren.myav.DeviceDiscovery.MdnsDiscovery;

import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductQuery;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

class DeviceRegistrar implements Runnable {
    private final DeviceAdder owner;
    private final String address;
    private final String macAddress;
    private final Context context;
    private final String tag;

    DeviceRegistrar(DeviceAdder deviceAdder, String address, String macAddress, Context context, String tag){
        this.owner = deviceAdder;
        this.address = address;
        this.macAddress = macAddress;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void run() {
        String addressNoSlash = address.replace("/", "");
        // Normalizes the passed MAC for the product query, e.g. " aa-bb-cc " becomes "AABBCC"; the
        // list key below is the ARP result instead.
        String macAdd=macAddress.trim().replace("-", "").toUpperCase(Locale.US);
        if (!addressNoSlash.contains("::")) {
            try {
                // probe the host so it answers before the lookup below
                InetAddress.getByName(addressNoSlash).isReachable(90);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Waits 150 ms after the probe before reading the ARP table.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This local shadows the field, so from here on macAddress is the ARP result, and it
            // keys every list below.
            String macAddress = MyAV.lookupArpMac(addressNoSlash);
            if (macAddress!=null) {
                String[] productInfo = new ProductQuery().queryProductInfo(context,addressNoSlash, macAdd, macAdd, macAdd, null);
                if (productInfo!=null) {
                    // The code reads productInfo as [0] make, [1] model and [2] type, and stores
                    // nothing unless a model is present.
                    if (productInfo[1] != null) {
                        int f = MyAV.productsFound.indexOf(macAddress);
                        if (f < 0) {
                            // A new MAC is appended and its index g is reused for the parallel
                            // lists; set(g, ...) needs each of those lists to hold at least g+1
                            // entries already, or it throws IndexOutOfBoundsException.
                            MyAV.productsFound.add(macAddress);
                            int g = MyAV.productsFound.indexOf(macAddress);
                            MyAV.deviceMacs.set(g, macAddress);
                            MyAV.deviceIps.set(g, addressNoSlash);
                            MyAV.deviceMacs.set(g, macAddress);
                            MyAV.modelNames.set(g, productInfo[1]);
                            MyAV.foundMakes.set(g, productInfo[0]);
                            MyAV.deviceTypes.set(g, productInfo[2]);
                            // A null tag or "0" leaves any stored tag as it is.
                            if (tag != null && !tag.equals("0")) {
                                MyAV.deviceTags.set(g, tag);
                            }
                        } else {
                            // For a known MAC the IP is filled in only when none is stored, so an
                            // existing IP is never overwritten.
                            if (MyAV.deviceIps.get(f) == null) {
                                MyAV.deviceIps.set(f, addressNoSlash);
                                if (tag != null && !tag.equals("0")) {
                                    MyAV.deviceTags.set(f, tag);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

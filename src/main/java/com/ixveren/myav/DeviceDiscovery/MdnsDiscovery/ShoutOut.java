/*
 * Starts the repeating mDNS query task unless the static running flag shows one is active;
 * queryCount counts the task's sends.
 */
package com.ixveren.myav.DeviceDiscovery.MdnsDiscovery;

public class ShoutOut {
    public static boolean running;
    int queryCount = 0;

    public void startShoutOut() {
        System.out.println("MDNS==SHOUTOUT RUNNING=" + running);
        if (!running) {
            new Thread(new ShoutOutTask(this)).start();
        }
    }
}

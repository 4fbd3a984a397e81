/*
 * Multicasts a fixed set of five mDNS packets in turn, one every 1.5 seconds, while discovery is
 * idle and the shared socket is open. It stops on discoveryState 10, a scanTimeout of 999 or more,
 * or when scanTimeout seconds pass. ShoutOut.running stays set for the task's lifetime so ShoutOut
 * does not start a second one meanwhile.
 */
package com.ixveren.myav.DeviceDiscovery.MdnsDiscovery;

import android.os.Build;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.util.Date;
import java.util.UUID;

class ShoutOutTask implements Runnable {
    private final ShoutOut shoutOut;

    ShoutOutTask(ShoutOut shoutOut){
        this.shoutOut = shoutOut;
    }

    public void run() {
        ShoutOut.running = true;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            // Entries 0 to 3 are sent with addHeader true, and entry 4 is sent as a complete
            // packet without a header.
            String[] discovercodes = new String[5];
            discovercodes[0]="0c5f7469766f2d72656d6f7465045f746370056c6f63616c00";
            discovercodes[1]="095f7365727669636573075f646e732d7364045f756470056c6f63616c00";
            discovercodes[2]="0c5f776f726b73746174696f6e045f746370056c6f63616c00";
            discovercodes[3]="0000840000000003000000000b5f616d7a6e2d77706c6179045f746370056c6f63616c00000c000100000000003f3c616d7a6e2e646d67723a46464245304638463231363630433644353042313435443345444638333146323a6b6d502b684d465773753a333238383839c00cc02e0021800100000000001500000000b17c0c3139322d3136382d352d3632c01dc02e0010800100000000005203733d300674723d7463700873703d3433363536046d763d3203763d3203613d3022753d4646424530463846323136363043364435304231343544334544463833314631056470763d3103743d3003663d30";
            // The UUID and serial are only logged; neither feeds the packets.
            UUID myUUID=UUID.randomUUID();
            System.out.println("TT==randomUUID==" + myUUID.toString().replace("-", ""));
            System.out.println("TT==uuidHash==" + myUUID.hashCode());
            String android_id = Build.SERIAL;
            System.out.println("TT==Build.SERIAL==" + android_id);
            discovercodes[4]="0000000000010001000000000b5f616d7a6e2d77706c6179045f746370056c6f63616c00000c0001c00c000c000100000e10003f3c616d7a6e2e646d67723a46464245304638463231363630433644353042313435443345444638333146313a6b6d502b684d465773753a363835333635c00c";
            long startTime = new Date().getTime();
            // cycle through the queries until stopped or timed out
            for (int i=0;;) {
                if (MyAV.discoveryState==10||MyAV.scanTimeout>=999) {
                    break;
                }
                // While another phase runs or the socket is not open, waits 1 s without advancing
                // the index or checking the timeout.
                if (MyAV.discoveryState!=0||GlobalState.multicastSocket==null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                // Equivalent to i <= 3.
                if (i==0||i<=3) {
                    new MdnsSender().send(discovercodes[i], true);

                }

                if (i==4) {
                    new MdnsSender().send(discovercodes[i], false);
                }

                i++;
                long currTime = new Date().getTime();
                // scanTimeout is in seconds and 1 disables the limit; with 20 the loop ends once
                // more than 20000 ms have passed, and scanTimeout becomes 1000 so a restarted task
                // exits at the 999 check.
                if (MyAV.scanTimeout!=1&&currTime - startTime > MyAV.scanTimeout*1000) {
                    MyAV.scanTimeout=1000;
                    break;
                }
                Thread.sleep(1500);
                shoutOut.queryCount++;
                // After entry 4 the index wraps to 0, so one full round is five sends and about
                // 7.5 s of sleep.
                if (i==5) {
                    i=0;
                }
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Reached after a break or an interruption, which lets a later startShoutOut launch a new
        // task.
        ShoutOut.running = false;
    }
}

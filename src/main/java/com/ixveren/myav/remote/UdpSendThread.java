package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import java.net.InetAddress;

/**
 * Sends one datagram through UdpSender's blocking connect-and-wait on its own thread; IrCommandHandler
 * waits for it, so each frame is out before the next is built.
 */
class UdpSendThread extends Thread {
    final IrCommandHandler owner;
    final Activity activity;
    final Context context;
    final byte[] data;
    final int deviceIndex;
    final InetAddress address;

    UdpSendThread(IrCommandHandler owner, Activity activity, Context context, byte[] data, int deviceIndex, InetAddress address) {
        super();
        this.owner = owner;
        this.activity = activity;
        this.context = context;
        this.data = data;
        this.deviceIndex = deviceIndex;
        this.address = address;
    }

    @Override
    public void run() {
        // "80" here is the UDP port, passed as the ssid string.
        new UdpSender().sendUdp(activity, context, "", data, "80", "UDP", 999, deviceIndex, address);
    }
}

/*
 * Works as UpnpListener's receive loop: it waits for the app to go idle, joins the SSDP multicast
 * group, and queues each datagram for later parsing. On exit it calls stopSelf and stopForeground
 * on the listener and releases the shared Wi-Fi lock.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.net.wifi.WifiManager;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Listens for SSDP multicast traffic and queues each datagram as "ip======text" in
 * MyAV.discoveryQueue until GlobalState.counter becomes 1.
 */
class UpnpReceiver implements Runnable {

    final UpnpListener listener;

    UpnpReceiver(UpnpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Polls every 300 ms until busyState is 0 or loadProgress reaches 999.
        while (MyAV.busyState != 0 && MyAV.loadProgress < 999) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        try {
            // If opening the socket fails, multicastSocket may stay unset and the receive loop below is skipped.
            UpnpListener.multicastSocket = new MulticastSocket(64965);
            UpnpListener.multicastAddress = InetAddress.getByName(MyAV.hostFor("239.255.255.250"));
            // The group is joined only if the resolved address is multicast; otherwise the socket
            // still receives unicast traffic on port 64965.
            if (UpnpListener.multicastAddress.isMulticastAddress()) UpnpListener.multicastSocket.joinGroup(UpnpListener.multicastAddress);
        } catch (IOException ie) {
            System.out.println("MCS===LISTEN==ERROR==" + ie);

            if (MyAV.logLevel<2) ie.printStackTrace();
        }

        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // Runs until another thread sets GlobalState.counter to 1.
        while (GlobalState.counter != 1 && UpnpListener.multicastSocket != null) {

            if (MyAV.busyState==0) {

                // Datagrams longer than 512 bytes are truncated, and the text is built from the
                // whole buffer, unused trailing bytes included.
                byte[] buf = new byte[512];
                DatagramPacket packet = new DatagramPacket(buf, buf.length, UpnpListener.multicastAddress, 64965);

                try {
                    // After a failed receive nothing is queued and the loop waits before trying again.
                    UpnpListener.multicastSocket.receive(packet);
                } catch (IOException ie) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie2) {
                        ie2.printStackTrace();
                    }
                    continue;
                }

                // Yields the "/ip" form that DeviceInfoFetcher strips of its slash.
                String ip = packet.getAddress() + "";
                String mcd = new String(buf) + "\r\n";

                if (mcd != null) MyAV.discoveryQueue.add(ip + "======" + mcd);

            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
        listener.stopSelf();
        listener.stopForeground(true);

        System.out.println("UpnpListener==SERVICEENDING-UPNP");

        WifiManager.WifiLock wifiLock = UpnpListener.wifiLock;
        if (wifiLock != null && wifiLock.isHeld()) {
            UpnpListener.wifiLock.release();
        }
        // Cleared last, after the service is stopped and the lock released.
        UpnpListener.running = false;
    }
}

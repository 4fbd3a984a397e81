/*
 * Builds one mDNS packet from hex text and multicasts it to the group on port 5353 through the
 * socket MdnsReceiver opened. With addHeader, the hex is wrapped as a single-question query;
 * without it, the text must already be a whole packet. While the static sending flag is set, later
 * calls wait in 50 ms steps.
 */
package com.ixveren.myav.DeviceDiscovery.MdnsDiscovery;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.settings.HexConverter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MdnsSender {
    public static boolean sending;
    InetAddress group;

    public void send(String out, boolean addHeader) {
        while (sending) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        sending=true;

        try {
            group = InetAddress.getByName(com.ixveren.myav.MyAV.hostFor("224.0.0.251"));
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        try {
            byte[] buf;
            if (addHeader) {
                // query header with one question, then the name, type PTR and class IN
                buf = new HexConverter().toBytes("000000000001000000000000" + out + "000c0001");
            } else {
                // The caller supplies the whole packet as hex.
                buf = new HexConverter().toBytes(out);
            }
            DatagramPacket pack = new DatagramPacket(buf, buf.length, group, 5353);
            // Needs MdnsReceiver to have opened GlobalState.multicastSocket first.
            GlobalState.multicastSocket.send(pack);
        } catch (SocketException e) {
            System.err.println(e);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Cleared after caught I/O errors as well, so later sends do not wait forever.
        sending=false;
    }
}

package com.ixveren.myav.remote;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Sends a Wake-on-LAN magic packet to the shared WolHelper.macAddress. When no IP is given, it
 * uses the limited broadcast address.
 */
final class WolPacketSender implements Runnable {
    final String ip;
    final int port;

    WolPacketSender(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public void run() {
        if (WolHelper.macAddress != null) {
            try {
                // The MAC must be 12 hex digits after colons are removed. Anything else makes
                // parseInt fail or shifts the bytes.
                String message = WolHelper.macAddress.replace(":", "");
                InetAddress wakeBroadcastIp = InetAddress.getByName(com.ixveren.myav.MyAV.hostFor(ip != null ? ip : "255.255.255.255"));
                byte[] bytes = new byte[1024];
                int index = 0;
                // six 0xFF bytes followed by the MAC repeated 16 times
                String delim = "ffffffffffff";
                for (int i = 0; i < 16; i++) {
                    delim = delim + message;
                }
                int i = 0;
                String magicPacket = "";
                // The hex string becomes bytes, 2 characters per byte. For example 6 + 16*6 = 102
                // bytes fill the start of the buffer.
                while (i < delim.length()) {
                    bytes[index] = (byte) Integer.parseInt(delim.substring(i, i + 2), 16);
                    index++;
                    magicPacket = magicPacket + delim.substring(i, i + 2);
                    i += 2;
                }
                // All 1024 bytes are sent, so the data after byte 102 is zero padding.
                DatagramPacket dp = new DatagramPacket(bytes, bytes.length, wakeBroadcastIp, port);
                DatagramSocket dsock = new DatagramSocket();
                if (ip == null) {
                    dsock.setBroadcast(true);
                }
                dsock.send(dp);
                dsock.close();
            } catch (SocketException e2) {
                System.err.println(e2);
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }
}

/*
 * Listens on the shared multicast socket for mDNS replies and turns recognised ones into entries
 * on MyAV.discoveryQueue. It first waits for discoveryState to reach 0, then opens and joins the
 * group socket in GlobalState, which MdnsSender also sends through. Each packet is read as
 * ISO-8859-1 text and parsed at fixed offsets by service type. Service-list replies start
 * follow-up queries. The loop runs until counter is 1 or scanTimeout is 999, then it closes the
 * socket and stops the service.
 */
package com.ixveren.myav.DeviceDiscovery.MdnsDiscovery;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.settings.RegexMatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

class MdnsReceiver implements Runnable {
    private final MdnsListener service;

    MdnsReceiver(MdnsListener mdnsDiscovery){
        this.service=mdnsDiscovery;
    }

    @Override
    public void run() {
        // Polls every 300 ms until no other discovery phase is active.
        while (MyAV.discoveryState!=0) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        try {
            // Port 5353 with address reuse lets this socket share the mDNS port; a failure here
            // leaves the socket null and the loop below only sleeps.
            GlobalState.multicastSocket = new MulticastSocket(5353);
            GlobalState.multicastSocket.setBroadcast(true);
            GlobalState.multicastSocket.setLoopbackMode(false);
            GlobalState.multicastSocket.setTrafficClass(32);
            GlobalState.multicastSocket.setTimeToLive(2);
            GlobalState.multicastSocket.setReuseAddress(true);
            MdnsListener.multicastAddress = InetAddress.getByName(MyAV.hostFor("224.0.0.251"));
            GlobalState.multicastSocket.joinGroup(MdnsListener.multicastAddress);
        } catch (IOException e) {
            if (MyAV.logLevel<2)e.printStackTrace();
        }
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        while (GlobalState.counter!=1&&MyAV.scanTimeout!=999) {
            // Discovery in another phase, or a socket that never opened, makes each pass sleep 70
            // ms without reading.
            if (MyAV.discoveryState!=0||GlobalState.multicastSocket==null) {
                try {
                    Thread.sleep(70);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            byte[] buffer = new byte[512];
            DatagramPacket mdnsPacket = new DatagramPacket(buffer, buffer.length, MdnsListener.multicastAddress, 5353);
            try {
                // If receive fails, the packet keeps its constructor address and a length of 512,
                // and the zeroed buffer then fails the count check at byte 7 and is skipped.
                GlobalState.multicastSocket.receive(mdnsPacket);
            } catch (IOException e) {
            }
            String fullAddress = "" + mdnsPacket.getAddress();
            int packetSize = mdnsPacket.getLength();
            ByteArrayOutputStream byt = new ByteArrayOutputStream();
            byt.write(buffer, 0, packetSize);
            String str = null;
            try {
                // ISO-8859-1 maps each byte to one char, so the string indices below equal byte
                // offsets in the packet.
                str = new String(byt.toByteArray(), "ISO-8859-1");
                str = str + "\r\n";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // ignore our own packets
            if (fullAddress == null || fullAddress.equals("/" + MyAV.localIp)) {
                continue;
            }
            // The appended "\r\n" counts toward the 57, so at least 55 bytes are needed, which
            // keeps offsets such as 53 in range.
            if (str==null||str.length()<57) continue;
            // In a DNS header byte 7 is the low byte of the answer count; only packets with 1 to 6
            // answers are parsed.
            int length = str.codePointAt(7);
            if (length<1||length>6) continue;
            // Offset 13 skips the 12-byte header and the first name's length byte, so the text
            // starts at the first label, e.g. "_http...".
            String serviceName = str.substring(13);
            if (serviceName==null) continue;
            // Service-enumeration replies trigger queries for each listed type on their own
            // thread.
            if (serviceName.contains("_services")) {
                new Thread(new LabelQueryTask(this, serviceName)).start();
            }

            String name = null;
            int pIndex = 0;

            // This branch reads the port from the last "sp=" value before "pv=" in the record text
            // and gives the device a fixed marker name.
            if (serviceName.contains("AMAZONTESTREMOVE")) {
                if (serviceName.contains("<amzn.dmgr")&&serviceName.contains("_sub")) {
                    str.indexOf("<amzn.dmgr");
                    byte kco1 = buffer[187];
                    byte kco2 = buffer[188];
                    Integer.parseInt(Integer.toHexString(kco1 & 0xFF) + Integer.toHexString(kco2 & 0xFF), 16);
                    String port = new RegexMatcher().findMatch("((?<=sp=)(?!.*sp=)(.*?(?=pv=)))", str);
                    if (port!=null) {
                        pIndex=Integer.parseInt(port.trim());
                        name = "FIRETV";
                    }
                }
            }
            // The name is the text from offset 48 up to the first "[", e.g. "mypc [aa:bb...]"
            // yields "mypc"; a "[" at index 0 or 1 yields no name.
            if (serviceName.startsWith("_workstation")) {
                String part = str.substring(47);
                int spInt = part.indexOf("[");
                if (spInt>1) {
                    name = part.substring(1, spInt);
                }
            }
            if (serviceName.startsWith("_http")) {
                String part = str.substring(41);
                // Keeps everything before the first C0 0C pair, the DNS compression pointer back
                // to offset 12.
                name = new RegexMatcher().findMatch(".*?(?=\\xC0\\x0C)", part);
            }
            if (serviceName.startsWith("_services")) {
                String part = str.substring(53);
                // indexOf(4) finds the char with code 4, a label length byte, which ends the name.
                int spInt = part.indexOf(4);
                if (spInt>1) {
                    name = part.substring(1, spInt);
                }
            }
            if (serviceName.startsWith("_tivo-remote")) {
                name = "TIVOREMOTE";
            }
            if (name==null||name.startsWith("workstaion")) continue;
            // Strips non-word characters, e.g. "Living Room-TV" becomes "LivingRoomTV".
            name = name.replaceAll("\\W","");
            if (name==null) continue;
            if (MyAV.discoveryQueue==null) continue;
            // Fields are joined by "======": source, sender address with its leading slash, name,
            // and port (0 unless the port branch set it).
            MyAV.discoveryQueue.add("MDNS" + "======" + fullAddress + "======" + name + "======" + pIndex);
        }
        // Reached when counter is 1 or scanTimeout is 999; the socket is closed and then the
        // service stops itself.
        if (GlobalState.multicastSocket != null) {
            GlobalState.multicastSocket.close();
        }
        System.out.println("SERVICEENDING-MDNS ");
        service.stopSelf();
        service.stopForeground(true);
    }
}

package com.ixveren.myav;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * An Orvibo AllOne IR blaster on 127.0.0.1:10000 (UDP): answers the search ("hd..qa") with its MAC and id, and
 * answers a learn request ("hd..ls") with the IR code its receiver caught. The app listens on port 10000 of
 * every address, so the device answers the search to 127.0.0.2 (this machine as well), and when asked to
 * learn it frees the port (the app binds it again to wait for the code), sends the code from another port and
 * takes the port back afterwards. It records every packet, sent IR codes ("hd..ic") included.
 */
final class OrviboAllOne implements AutoCloseable {
    static final String MAC = "accf23a1b2c3";
    /** Hex of every packet received, in order. */
    final List<String> received = new ArrayList<>();
    /** The timings (microseconds, first mark) the device's receiver catches when learning; null: nothing caught, no answer. */
    volatile int[] learned;
    private volatile DatagramSocket socket;
    private volatile boolean closed;

    OrviboAllOne(int[] learned) throws Exception {
        this.learned = learned;
        socket = bind();
        Thread t = new Thread(this::serve);
        t.setDaemon(true);
        t.start();
    }

    private static DatagramSocket bind() throws Exception {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 10000));
        return s;
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!closed) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String hex = hex(p.getData(), p.getLength());
                synchronized (received) {
                    received.add(hex);
                }
                if (hex.equals("686400067161")) {
                    byte[] reply = bytes("6864002a716100" + MAC + "202020202020" + reverse(MAC) + "202020202020" + "4952443030355a4b3f90d200");
                    socket.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.2"), p.getPort()));
                } else if (hex.startsWith("686400186c73")) {
                    socket.close();
                    Thread.sleep(1500);
                    if (learned != null) sendLearned();
                    // takes the port back once the app has read the code and let it go
                    for (long end = System.currentTimeMillis() + 20000; !closed && System.currentTimeMillis() < end; Thread.sleep(100)) {
                        try {
                            socket = bind();
                            break;
                        } catch (java.net.BindException busy) {
                            // the app still holds it
                        }
                    }
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    private void sendLearned() throws Exception {
        StringBuilder t = new StringBuilder();
        for (int v : learned) t.append(String.format("%02x%02x", v & 0xff, (v >> 8) & 0xff));
        int len = 18 + t.length() / 2;
        String frame = "6864" + String.format("%04x", 24 + len) + "6c73" + MAC + "202020202020" + "01000000" + "00"
                + "02" + String.format("%02x", len) + "0000000000000000000000000000000000" + t;
        byte[] code = bytes(frame);
        try (DatagramSocket out = new DatagramSocket()) {
            out.send(new DatagramPacket(code, code.length, InetAddress.getByName("127.0.0.1"), 10000));
        }
    }

    boolean got(String prefix) {
        synchronized (received) {
            for (String r : received) if (r.startsWith(prefix)) return true;
        }
        return false;
    }

    static String hex(byte[] b, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(String.format("%02x", b[i] & 0xff));
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String reverse(String mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = mac.length() - 2; i >= 0; i -= 2) sb.append(mac, i, i + 2);
        return sb.toString();
    }

    @Override
    public void close() {
        closed = true;
        socket.close();
    }
}

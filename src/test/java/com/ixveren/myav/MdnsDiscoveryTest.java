package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J9: the mDNS service (started by the app, run by the OS) asks for the service types on the network; a device
 * answers that it offers _airplay._tcp, and the app asks it about that service.
 */
@RunWith(RobolectricTestRunner.class)
public class MdnsDiscoveryTest {

    /** A DNS name in wire form. */
    static void name(ByteArrayOutputStream out, String... labels) {
        for (String label : labels) {
            out.write(label.length());
            out.writeBytes(label.getBytes(StandardCharsets.ISO_8859_1));
        }
        out.write(0);
    }

    /** The answer: _services._dns-sd._udp.local PTR _airplay._tcp.local. */
    static byte[] servicesAnswer() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0, 0, (byte) 0x84, 0, 0, 0, 0, 1, 0, 0, 0, 0});
        name(out, "_services", "_dns-sd", "_udp", "local");
        out.writeBytes(new byte[] {0, 12, 0, 1, 0, 0, 0x11, (byte) 0x94, 0, 21});
        name(out, "_airplay", "_tcp", "local");
        return out.toByteArray();
    }

    @Test
    public void servicesQueryIsAnsweredAndTheServiceIsAskedAbout() throws Exception {
        try (DatagramSocket device = new DatagramSocket(null); DatagramSocket answer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            device.setReuseAddress(true);
            device.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 5353));
            device.setSoTimeout(30000);
            StringBuilder heard = new StringBuilder();
            Thread listen = new Thread(() -> {
                byte[] buf = new byte[1500];
                try {
                    while (true) {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        device.receive(packet);
                        String query = new String(buf, 0, packet.getLength(), StandardCharsets.ISO_8859_1);
                        synchronized (heard) {
                            heard.append(query).append('\n');
                        }
                        if (query.contains("\u0009_services\u0007_dns-sd\u0004_udp\u0005local")) {
                            // the answer goes to the group; on this machine only the app's socket listens on 127.0.0.2
                            byte[] reply = servicesAnswer();
                            answer.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.2"), 5353));
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            listen.setDaemon(true);
            listen.start();

            AppRun run = AppRun.launch();
            DiscoveryRun.runStartedServices(); // MdnsListener, started in onStart
            run.agreeEula();

            String airplay = "\u0008_airplay\u0004_tcp\u0005local\u0000\u0000\u000c\u0000\u0001";
            long end = System.currentTimeMillis() + 40000;
            while (System.currentTimeMillis() < end && !heard.toString().contains(airplay)) Thread.sleep(100);
            String all = heard.toString();
            assertTrue("the PTR queries of ShoutOut", all.contains("\u000c_tivo-remote\u0004_tcp\u0005local\u0000\u0000\u000c\u0000\u0001")
                    && all.contains("\u0009_services\u0007_dns-sd\u0004_udp\u0005local\u0000\u0000\u000c\u0000\u0001"));
            assertTrue("the announced service is asked about", all.contains(airplay));
        }
    }
}

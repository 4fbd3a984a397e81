package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J10: the Onkyo eISCP probe finds a TX-NR676 on loopback; the app looks it up in myDB and probes its control port
 * (8888). The brand listeners then need the device's MAC from the ARP table, which MyAV.lookupArpMac does not read on
 * Android 10+ (Robolectric runs SDK 35), so the code's own fallback applies: a "Cannot connect to" message.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandProbeTest {

    /** An eISCP packet: ISCP header (16 bytes), then the message. */
    static String iscp(String message) {
        int n = message.length();
        return "ISCP\0\0\0\u0010" + (char) (n >>> 24) + (char) ((n >>> 16) & 255) + (char) ((n >>> 8) & 255) + (char) (n & 255)
                + "\u0001\0\0\0" + message;
    }

    @Test
    public void onkyoQueryIsAnsweredAndTheReceiverIsProbed() throws Exception {
        ServerSocket upnpControl = new ServerSocket();
        upnpControl.setReuseAddress(true);
        upnpControl.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8888));
        upnpControl.setSoTimeout(40000);
        Loopback onkyo = Loopback.udp(60128, q -> q.contains("!xECNQSTN") ? iscp("!1ECNTX-NR676/60128/DX/0009B0ABCDEF\u0019\r\n") : null);
        try {
            AppRun run = AppRun.launch().agreeEula();

            String query = onkyo.await("!xECNQSTN", 15000);
            assertTrue(query, query.startsWith("ISCP\0\0\0\u0010") && query.contains("!xECNQSTN\r"));
            try (Socket probe = upnpControl.accept()) {
                assertTrue(probe.isConnected());
            }
            assertTrue("the code's fallback without a MAC", DiscoveryRun.waitFor(run, 10000,
                    () -> "Cannot connect to 127.0.0.1".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            onkyo.close();
            upnpControl.close();
        }
    }
}

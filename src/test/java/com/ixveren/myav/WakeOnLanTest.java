package com.ixveren.myav;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22: a <wol> key wakes the TV with a magic packet for its MAC, sent to the broadcast address (loopback by the setting). */
@RunWith(RobolectricTestRunner.class)
public class WakeOnLanTest {

    @Test
    public void powerOnKeySendsTheMagicPacketForTheTvsMac() throws Exception {
        Remote.samsung(new MockWebServer(), new MockWebServer(), new LinkedBlockingQueue<>());
        Loopback wol = Loopback.udp(7, null);
        Remote remote = Remote.start().remoteShows("PWON");

        remote.press("PWON");

        wol.await("\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff", 5000);
        byte[] packet = wol.received.toString().getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 102 && i < packet.length; i++) hex.append(String.format("%02x", packet[i]));
        assertEquals("ffffffffffff" + "5c497d1e2f30".repeat(16), hex.toString());
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J22: a <wol> key wakes the TV with a magic packet for its MAC, sent to the broadcast address (loopback by the setting).
 * J24: with a TV and no receiver, the on-screen volume key is the TV's own (TVVOLUP) and reaches the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeOnLanTest {

    @Test
    public void powerOnKeySendsTheMagicPacketForTheTvsMac() throws Exception {
        LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();
        Remote.samsung(new MockWebServer(), new MockWebServer(), frames);
        Loopback wol = Loopback.udp(7, null);
        Remote remote = Remote.start().remoteShows("PWON");

        remote.press("PWON");

        wol.await("\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff", 5000);
        byte[] packet = wol.received.toString().getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 102 && i < packet.length; i++) hex.append(String.format("%02x", packet[i]));
        assertEquals("ffffffffffff" + "5c497d1e2f30".repeat(16), hex.toString());

        remote.hold("TVVOLUP", 50);
        String frame;
        do frame = frames.poll(5, TimeUnit.SECONDS); while (frame != null && !frame.contains("\"DataOfCmd\":\"KEY_VOLUP\""));
        assertNotNull("the volume key reaches the TV", frame);
    }
}

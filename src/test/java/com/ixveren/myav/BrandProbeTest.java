package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the Onkyo eISCP probe finds a TX-NR676 on loopback, which is added and shown. */
@RunWith(RobolectricTestRunner.class)
public class BrandProbeTest {

    /** An eISCP packet: ISCP header (16 bytes), then the message. */
    static String iscp(String message) {
        int n = message.length();
        return "ISCP\0\0\0\u0010" + (char) (n >>> 24) + (char) ((n >>> 16) & 255) + (char) ((n >>> 8) & 255) + (char) (n & 255)
                + "\u0001\0\0\0" + message;
    }

    @Test
    public void onkyoQueryIsAnsweredAndTheReceiverIsAdded() throws Exception {
        Loopback control = Loopback.tcp(60128, null);
        Loopback onkyo = Loopback.udp(60128, q -> q.contains("!xECNQSTN") ? iscp("!1ECNTX-NR676/60128/DX/0009B0ABCDEF\u0019\r\n") : null);
        try {
            AppRun run = AppRun.launch().agreeEula();
            DiscoveryRun.runStartedServices();

            String query = onkyo.await("!xECNQSTN", 15000);
            assertTrue(query, query.startsWith("ISCP"));
            assertTrue("the receiver's remote, with its inputs, shows",
                    DiscoveryRun.waitFor(run, 40000, () -> run.activity.getWindow().getDecorView().findViewWithTag("SLI01") != null));
            assertTrue(run.texts().toString(), run.texts().containsAll(java.util.Arrays.asList("CBL/SAT", "BD/DVD", "NET")));
        } finally {
            onkyo.close();
            control.close();
        }
    }
}

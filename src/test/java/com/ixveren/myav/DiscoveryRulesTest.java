package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J11: the myDB.discovery row for LightwaveRF (send "100,@H" to port 9760 of the subnet, listen on 9761) runs only
 * once the brand is known or on a manual search; the WiFi Link hears it from the rule's listen port.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryRulesTest {

    static DatagramPacket receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        try {
            socket.receive(packet);
            return packet;
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    @Test
    public void theLightwaveRuleIsSentOnAManualSearch() throws Exception {
        try (DatagramSocket wifiLink = new DatagramSocket(null)) {
            wifiLink.setReuseAddress(true);
            wifiLink.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 9760));
            AppRun run = AppRun.launch().agreeEula();
            View screen = run.activity.getWindow().getDecorView();
            DiscoveryRun.waitFor(run, 40000, () -> screen.findViewWithTag("MANSEARCH") != null);
            wifiLink.setSoTimeout(100);
            assertNull("an unknown brand's rule does not run at startup", receive(wifiLink));

            screen.findViewWithTag("MANSEARCH").performClick();
            run.settle();

            wifiLink.setSoTimeout(20000);
            DatagramPacket search = receive(wifiLink);
            assertNotNull("the rule's search arrives", search);
            assertEquals("100,@H", new String(search.getData(), 0, search.getLength(), StandardCharsets.ISO_8859_1));
            assertEquals("sent from the rule's listen port", 9761, search.getPort());
        }
    }
}

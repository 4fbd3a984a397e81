package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.ixveren.myav.ui.RoundRectLabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J14: add a network device by type, make, model and IP address. The receiver answers only on its control port (no
 * UPnP): the app then needs its MAC from the ARP table, which MyAV.lookupArpMac does not read on Android 10+ (SDK 35
 * here), so after opening the port the code's own fallback applies: it reports the address as dead.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualAddTest {

    /** The receiver's control port: counts the connections it accepts. */
    static final class Counting implements AutoCloseable {
        final java.net.ServerSocket server;
        volatile int connections;

        Counting(int port) throws Exception {
            server = new java.net.ServerSocket();
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress(java.net.InetAddress.getByName("127.0.0.1"), port));
            Thread accept = new Thread(() -> {
                while (true) {
                    try (java.net.Socket s = server.accept()) {
                        connections++;
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        @Override
        public void close() throws Exception {
            server.close();
        }
    }

    static void click(AppRun run, View view) {
        assertNotNull(view);
        view.performClick();
        run.settle();
    }

    @Test
    public void typeMakeModelAndIpAddTheReceiver() throws Exception {
        Counting denon = new Counting(23);
        try {
            AppRun run = AppRun.launch().agreeEula();
            View screen = run.activity.getWindow().getDecorView();
            assertTrue(DiscoveryRun.waitFor(run, 40000, () -> screen.findViewWithTag("MANIP") != null));
            click(run, screen.findViewWithTag("MANIP"));
            click(run, screen.findViewWithTag("AVR"));
            click(run, DiscoveryRun.described(screen, "MAKESELECTED%%DENON"));
            click(run, DiscoveryRun.described(screen, "MODELSELECTED%%AVRX2400H"));
            assertTrue(run.texts().contains("DENON AVRX2400H"));
            String[] octets = {"127", "0", "0", "1"};
            for (int i = 0; i < 4; i++) ((EditText) run.activity.findViewById(60001 + i)).setText(octets[i]);
            click(run, DiscoveryRun.described(screen, "CONNECT%%DENON%%AVRX2400H"));
            android.widget.TextView status = run.activity.findViewById(60009);
            assertTrue(status.getText().toString(), status.getText().toString().contains("Checking for live uPnP info at 127.0.0.1/goform/formMainZone_MainZoneXml.xml"));

            // no UPnP answer and no MAC (MyAV.lookupArpMac reads no ARP table on Android 10+): the code opens the model's port instead
            assertTrue("the status ends", DiscoveryRun.waitFor(run, 40000, () -> status.getText().toString().contains("Sorry")));
            String shown = status.getText().toString();
            assertTrue(shown, shown.contains("Mac address could not be found, attempting to open socket instead"));
            assertTrue(shown, shown.endsWith("Sorry, cannot connect to this IP address it appears to be dead."));
            assertEquals("the receiver's port 23 was opened once", 1, denon.connections);
        } finally {
            denon.close();
        }
    }

    @Test
    public void aTileWithNoLabelStillDraws() {
        RoundRectLabelView tile = new RoundRectLabelView(RuntimeEnvironment.getApplication(), 2, 255, 0xffffffff, 0xff000000, 35, 100, 40, 3, null, 0xffffffff, null);
        tile.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
    }
}

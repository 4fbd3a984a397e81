package com.ixveren.myav;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J12, a device that does not answer: it replies to the search but not at its description address, so it is not
 * installed, and the "no devices found" alert offers the manual choices.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInstallNoAnswerTest {

    @Test
    public void aDeviceThatDoesNotAnswerLeavesTheNoDevicesPopup() throws Exception {
        Loopback ssdp = Loopback.udp(1900, search -> "HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:8081/description.xml\r\n"
                + "ST: upnp:rootdevice\r\nUSN: uuid:2f402f80-da50-11e1-9b23-0017886a1b2c::upnp:rootdevice\r\n\r\n");
        try {
            AppRun run = AppRun.launch().agreeEula();
            DiscoveryRun.runStartedServices();
            assertTrue(ssdp.await("M-SEARCH", 15000).contains("M-SEARCH"));

            View screen = run.activity.getWindow().getDecorView();
            assertTrue("the no-devices alert shows", DiscoveryRun.waitFor(run, 40000, () -> screen.findViewWithTag("MANSEARCH") != null));
            View popup = screen;
            String shown = DiscoveryRun.texts(popup);
            assertTrue(shown, shown.contains("No devices found"));
            assertNotNull(popup.findViewWithTag("MANIP"));
            assertNotNull(popup.findViewWithTag("MANSEARCH"));
            assertFalse("nothing installed", shown.contains("CBL/SAT"));
        } finally {
            ssdp.close();
        }
    }

}

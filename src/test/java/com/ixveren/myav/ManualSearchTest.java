package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J16: "Search again" in the no-devices popup runs the brand searches that only a manual search starts. */
@RunWith(RobolectricTestRunner.class)
public class ManualSearchTest {

    @Test
    public void searchAgainSendsTheManualOnlyProbes() throws Exception {
        Loopback oppo = Loopback.udp(7624, null);
        Loopback lg = Loopback.udp(9736, null);
        try {
            AppRun run = AppRun.launch().agreeEula();
            android.view.View screen = run.activity.getWindow().getDecorView();
            assertTrue("the no-devices alert shows", DiscoveryRun.waitFor(run, 40000, () -> screen.findViewWithTag("MANSEARCH") != null));
            assertFalse("no manual-only probe before the user asks", oppo.received.length() > 0 || lg.received.length() > 0);

            screen.findViewWithTag("MANSEARCH").performClick();
            run.settle();

            assertEquals("Searching, Please Wait", ShadowToast.getTextOfLatestToast());
            assertTrue(oppo.await("NOTIFY OREMOTE LOGIN", 15000).startsWith("NOTIFY OREMOTE LOGIN"));
            assertEquals("the LG probe is 32 bytes", 32, lg.await("\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001", 15000).length());
        } finally {
            oppo.close();
            lg.close();
        }
    }
}

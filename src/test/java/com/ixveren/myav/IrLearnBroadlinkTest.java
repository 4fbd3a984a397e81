package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J48: a custom IR device whose key 1 is learnt through a Broadlink RM that the app's own search finds; the app
 * authenticates with the RM first, then learns under the session key the RM gave it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrLearnBroadlinkTest {
    /** IrLearnTest's NEC timings as the RM's receiver counts them, then the RM's end mark 00 0d 05. */
    static final String CAUGHT = "0001359b1313133a1313133a1300055f000d05";

    @Test
    public void makeABushTvAndLearnKeyOneThroughTheRm() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        BroadlinkRm rm = new BroadlinkRm(CAUGHT);
        try (Loopback udp = rm.udp) {
            IrScreens.learnKeyOne(run, () -> rm.searches > 1, "OK");

            assertTrue("the RM was asked to learn", rm.learning);
            assertEquals("OK", ((TextView) run.activity.findViewById(50028)).getText().toString());
        }
        assertEquals("0000 006b 0006 0000 0167 00b4 0016 0016 0016 0043 0016 0016 0016 0043 0016 0008", IrScreens.keyOneCode(run));
    }
}

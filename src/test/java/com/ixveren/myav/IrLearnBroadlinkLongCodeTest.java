package com.ixveren.myav;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J48: a code that the RM's receiver caught at 135 bytes, whose length byte has its top bit set, is learnt
 * whole: IrLearnTest's NEC start, then 31 repeats of its bit pairs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrLearnBroadlinkLongCodeTest {

    @Test
    public void aCodeOfMoreThan127BytesIsLearntWhole() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        BroadlinkRm rm = new BroadlinkRm("0001359b" + "1313133a".repeat(31) + "13" + "00055f000d05");
        try (Loopback udp = rm.udp) {
            IrScreens.learnKeyOne(run, () -> rm.searches > 1, "OK");

            assertEquals("OK", ((TextView) run.activity.findViewById(50028)).getText().toString());
        }
        assertEquals("0000 006b 0040 0000 0167 00b4 " + "0016 0016 0016 0043 ".repeat(31) + "0016 0008", IrScreens.keyOneCode(run));
    }
}

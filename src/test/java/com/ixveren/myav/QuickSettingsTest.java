package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43: a receiver's quick settings popup (its remote's settings key), and choosing zone 2 there. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    @Test
    public void settingsKeyShowsTheReceiversQuickSettingsAndZoneTwoIsKept() throws Exception {
        try (Receiver receiver = new Receiver()) {
            AppRun run = receiver.launchAndDiscover();
            SettingsHubTest.click(run, "SETTINGS-MYAV");
            assertTrue(run.texts().toString(), run.texts().contains("AVR settings "));
            assertTrue(run.texts().contains(" AVRX2400H"));
            assertTrue(run.texts().contains("Tap here for advanced settings"));

            SettingsHubTest.click(run, "ZONE-2");
            assertTrue("zone 2 has no sound modes", !run.texts().contains("Stereo"));
            assertEquals("2%@uuid:5f9ec1b3-ed59-1900-4530-0005cd4f2a11",
                    run.activity.getSharedPreferences("UserInfo", 0).getString("ZONESET", null));
        }
    }
}

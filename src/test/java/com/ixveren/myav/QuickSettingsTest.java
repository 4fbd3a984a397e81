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
        Lan.phoneHasAndroidId();
        // the receiver answers its zone 2 status request (and only that) with zone 2's source and volume
        try (Receiver receiver = new Receiver(q -> q.contains("Z2?") ? "Z2GAME\rZ245\r" : null)) {
            AppRun run = receiver.launchAndDiscover();
            SettingsHubTest.click(run, "SETTINGS-MYAV");
            assertTrue(run.texts().toString(), run.texts().contains("AVR settings "));
            assertTrue(run.texts().contains(" AVRX2400H"));
            assertTrue(run.texts().contains("Tap here for advanced settings"));

            SettingsHubTest.click(run, "ZONE-2");
            assertTrue("zone 2 has no sound modes", !run.texts().contains("Stereo"));
            assertEquals("2%@uuid:5f9ec1b3-ed59-1900-4530-0005cd4f2a11",
                    run.activity.getSharedPreferences("UserInfo", 0).getString("ZONESET", null));

            assertTrue("zone 2's volume shows: " + receiver.control.received,
                    Receiver.waitFor(run, 30000, () -> "45".equals(Lan.text(run, 50026))));
            receiver.control.received.setLength(0);
            SettingsHubTest.click(run, "PWON");
            String got = receiver.control.await("Z2ON\r", 10000);
            assertTrue("the power key powers zone 2: " + got, got.contains("Z2ON\r") && !got.contains("PWON"));
        }
    }
}

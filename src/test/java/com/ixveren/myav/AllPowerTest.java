package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23: the all-power tiles send each installed device its power command. */
@RunWith(RobolectricTestRunner.class)
public class AllPowerTest {

    @Test
    public void allPowerOnAndOffSwitchTheReceiver() throws Exception {
        Loopback denon = Remote.denon(new MockWebServer(), null);
        Remote remote = Remote.start().remoteShows("ALLPOWERON");

        remote.press("ALLPOWERON");
        String got = denon.await("PWON\r", 5000);
        assertTrue(got, got.contains("PWON\r"));

        remote.press("ALLPOWEROFF");
        got = denon.await("PWSTANDBY\r", 5000);
        assertTrue(got, got.contains("PWSTANDBY\r"));
    }
}

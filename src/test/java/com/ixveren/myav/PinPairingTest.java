package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinPairingTest {

    @Test
    public void linkButtonPairingSavesTheBridgeUserAndLaterRequestsUseIt() throws Exception {
        try (HueBridge bridge = new HueBridge()) {
            AppRun run = AppRun.launch().agreeEula();
            HueBridge.runStartedServices(run);
            assertNotNull("MyAV asks the bridge for a user", bridge.await("POST /api ", 30000));
            String screen = HueBridge.awaitText(run, "Not authorised", 30000);
            assertTrue(screen, screen.contains("MyAV needs to register with your PHILIPSHUEBRIDGE2015 to connect."));
            assertTrue("the bridge refused while its button was not pressed: " + screen, screen.contains("Not authorised"));
            assertEquals("no user yet", null, run.activity.getSharedPreferences("UserInfo", 0).getString("AUTHCOOKIE", null));

            bridge.linkPressed = true;
            assertNotNull("the user is used to read the lights", bridge.await("GET /api/" + HueBridge.USER + "/lights/", 30000));
            assertEquals(HueBridge.USER + "%@uuid:2f402f80-da50-11e1-9b23-001788100491",
                    run.activity.getSharedPreferences("UserInfo", 0).getString("AUTHCOOKIE", null));
        }
    }
}

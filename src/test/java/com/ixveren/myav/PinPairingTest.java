package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.ixveren.myav.pairing.PairingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    public void okWithNoCodeEndsTheBusyStateAsCancelDoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PairingDialog().show(activity, activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UpnpReceiver waits while the app is busy", 0, MyAV.busyState);
    }
}

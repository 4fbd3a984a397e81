package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ResetAuthTest {

    /** Clicks the view with the tag, in MyAV's window or in the popup on top. */
    static void click(AppRun run, String tag) {
        MyAV screen = run.controller.get();
        List<View> found = new ArrayList<>();
        HueBridge.withTag(screen.getWindow().getDecorView(), tag, found);
        android.widget.PopupWindow popup = Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();
        if (found.isEmpty() && popup != null && popup.isShowing()) HueBridge.withTag(popup.getContentView(), tag, found);
        assertTrue("a view tagged " + tag, !found.isEmpty());
        found.get(0).performClick();
        run.settle();
    }

    @Test
    public void resetAuthForgetsTheBridgeUserAndAsksTheBridgeAgain() throws Exception {
        try (HueBridge bridge = new HueBridge()) {
            AppRun run = AppRun.launch().agreeEula();
            HueBridge.runStartedServices(run);
            assertNotNull(bridge.await("POST /api ", 30000));
            bridge.linkPressed = true;
            assertNotNull(bridge.await("GET /api/" + HueBridge.USER + "/lights/", 30000));
            run.settle();
            bridge.linkPressed = false;
            bridge.requests.clear();

            click(run, "SETTINGS-MYAV");
            click(run, "SETTINGS-ADV");
            click(run, "DEVICE");
            click(run, "RESETAUTH");

            assertEquals("the bridge user is forgotten", "null%@uuid:2f402f80-da50-11e1-9b23-001788100491",
                    run.activity.getSharedPreferences("UserInfo", 0).getString("AUTHCOOKIE", null));
            assertNotNull("MyAV asks the bridge for a new user", bridge.await("POST /api ", 30000));
            String screen = HueBridge.awaitText(run, "MyAV needs to register", 30000);
            assertTrue(screen, screen.contains("MyAV needs to register with your PHILIPSHUEBRIDGE2015 to connect."));
        }
    }
}

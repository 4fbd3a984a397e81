package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35: a bridge whose lights are numbered 1 and 3, light 2 having been deleted, shows and switches both. */
@RunWith(RobolectricTestRunner.class)
public class LightsGapTest {

    @Test
    public void theLightAfterAGapInTheNumbersShowsAndSwitches() throws Exception {
        try (HueBridge bridge = new HueBridge()) {
            bridge.lights = HueBridge.LIGHTS.replace("\"2\":{", "\"3\":{");
            AppRun run = AppRun.launch().agreeEula();
            HueBridge.runStartedServices(run);
            assertNotNull("MyAV asks the bridge for a user", bridge.await("POST /api ", 30000));
            bridge.linkPressed = true;
            assertNotNull("the lights are read with the new user", bridge.await("GET /api/" + HueBridge.USER + "/lights/", 30000));
            run.settle();
            List<View> onOff = new ArrayList<>();
            HueBridge.withTag(run.controller.get().getWindow().getDecorView(), "ONOFF", onOff);
            assertEquals("a tile for each light", 2, onOff.size());

            onOff.get(1).performClick();
            assertNotNull("the hall light is switched on", bridge.await("PUT /api/" + HueBridge.USER + "/lights/3/state {\"on\":true}", 10000));
        }
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreenTest {

    @Test
    public void theReceiversRemoteHasItsPadsAndInputsAndTheyDriveIt() throws Exception {
        try (DenonAtHome denon = new DenonAtHome()) {
            AppRun run = denon.install();
            assertNotNull("the remote's screen area", run.activity.findViewById(50001));
            assertNotNull("NAVPAD", DenonAtHome.tag(run, "CURSORUP"));
            assertNotNull("input list", run.activity.findViewById(50042));
            String screen = run.texts().toString();
            assertTrue(screen, screen.contains("DVD") && screen.contains("Blu-ray") && screen.contains("Stereo"));

            DenonAtHome.click(run, DenonAtHome.tag(run, "SIDVD"));
            assertTrue(denon.await("SIDVD", 5000).contains("SIDVD"));
            DenonAtHome.click(run, DenonAtHome.tag(run, "CURSORUP"));
            assertTrue(denon.await("MNCUP", 5000).contains("MNCUP"));
        }
    }
}

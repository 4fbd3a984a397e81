package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HardwareKeysTest {

    @Test
    public void volumeKeysDriveTheReceiverAndBackAsksForASecondPressToExit() throws Exception {
        try (DenonAtHome denon = new DenonAtHome()) {
            AppRun run = denon.install();
            press(run, KeyEvent.KEYCODE_VOLUME_UP);
            assertTrue(denon.await("MVUP", 5000).contains("MVUP"));
            press(run, KeyEvent.KEYCODE_VOLUME_DOWN);
            assertTrue(denon.await("MVDOWN", 5000).contains("MVDOWN"));

            press(run, KeyEvent.KEYCODE_BACK);
            assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
            assertTrue("still running", !run.activity.isFinishing());
        }
    }

    private static void press(AppRun run, int key) {
        run.activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        run.settle();
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixveren.myav.billing.TrialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40's harmless mistake: the country server does not answer (nothing listens); the lookup gives up and the trial runs on. */
@RunWith(RobolectricTestRunner.class)
public class TrialServerSilentTest {

    @Test
    public void noAnswerFromTheCountryServerLeavesTheTrialRunning() {
        AppRun run = AppRun.launch().agreeEula();
        Receiver.waitFor(run, 8000, () -> TrialDialog.popup != null);
        assertNull("no trial dialog", TrialDialog.popup);
        assertFalse("trial not marked expired", run.activity.getSharedPreferences("UserInfo", 0).contains("TRIALVERSION"));
        assertTrue("MyAV carries on with its search", run.texts().toString().contains("No devices found"));
    }
}

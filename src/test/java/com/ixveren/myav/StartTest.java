package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.ixveren.myav_pana_trial.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshStartShowsTheEulaThenAgreeBuildsTheMainScreen() {
        AppRun run = AppRun.launch();
        assertNotNull("the EULA shows on a fresh install", run.dialog());
        assertTrue(run.texts().contains("End User Licence Agreement"));
        assertTrue("the EULA's text, without markup", run.texts().stream().anyMatch(t -> t.contains("choose.\nTap Agree")));
        RelativeLayout main = run.activity.findViewById(R.id.main);
        assertEquals("no main screen behind the EULA", 0, main.getChildCount());

        run.agreeEula();

        assertNull(run.dialog());
        assertEquals("the device panel", 1, main.getChildCount());
        assertTrue(run.texts().contains("Room profile"));
        File databases = run.activity.getDatabasePath("myDB").getParentFile();
        for (String db : Arrays.asList("myDB", "myIRDB", "myuserIRDB", "products_found", "settings", "user_channels")) {
            assertTrue(db + " copied", new File(databases, db).length() > 0);
        }
        android.content.SharedPreferences prefs = run.activity.getSharedPreferences("UserInfo", 0);
        assertEquals("OK%@NOMODEL", prefs.getString("EULA", null));
        // no country lookup server answers here: the country stays empty, the blank channel list is taken
        // and the trial runs on with no trial dialog
        assertEquals("", prefs.getString("COUNTRYCODE", ""));
        assertEquals(0, prefs.getInt("CHANDBFOUND", -1));
        assertFalse(prefs.contains("TRIALVERSION"));
        assertTrue(com.ixveren.myav.billing.TrialDialog.popup == null || !com.ixveren.myav.billing.TrialDialog.popup.isShowing());
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ixveren.myav.billing.TrialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2's harmless mistake: no lookup server answers on first start (a class of its own: MyAV keeps static state). */
@RunWith(RobolectricTestRunner.class)
public class CountryLookupNoServerTest {

    @Test
    public void aLookupServerThatDoesNotAnswerLeavesTheCountryEmptyAndTheBlankChannelList() throws Exception {
        AppRun run = AppRun.launch().agreeEula();

        SharedPreferences prefs = run.activity.getSharedPreferences("UserInfo", 0);
        assertEquals("", prefs.getString("COUNTRYCODE", ""));
        assertEquals(0, prefs.getInt("CHANDBFOUND", -1));
        assertEquals(100, prefs.getInt("TRIALVERSION", 100));
        assertTrue("the main screen shows", run.texts().contains("Room profile"));
        assertTrue(TrialDialog.popup == null || !TrialDialog.popup.isShowing());
    }

}

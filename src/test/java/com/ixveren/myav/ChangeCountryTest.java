package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ChangeCountryTest {

    @Test
    public void pickingGermanyInTheDevicesAdvancedMenuLoadsTheGermanChannels() throws Exception {
        try (TvRig tv = new TvRig("GB", null)) {
            tv.start();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---")) != null);

            tv.press("SETTINGS-MYAV", "SETTINGS-ADV", "CHANGECOUNTRY");
            View germany = tv.find(v -> "CHANGECOUNTRY-DE".equals(v.getTag()));
            assertNotNull("the picker lists the countries with a channel list", germany);
            assertNotNull(tv.find(v -> "CHANGECOUNTRY-GB".equals(v.getTag())));
            germany.performClick();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---101---")) != null);

            SharedPreferences prefs = tv.run.activity.getSharedPreferences("UserInfo", 0);
            assertEquals("DE", prefs.getString("COUNTRYCODE", ""));
            assertEquals(1, prefs.getInt("CHANDBFOUND", 0));
            StringBuilder names = new StringBuilder();
            for (View t : tv.findAll(v -> TvRig.tagged(v, "---CHSEND---"))) {
                names.append(((TextView) ((ViewGroup) t).getChildAt(0)).getText()).append(',');
            }
            System.out.println("J32 tiles " + names);
            assertTrue(names.toString(), names.toString().startsWith("Das Erste,ZDF,RTL,"));
            Intent logos = Shadows.shadowOf(tv.run.activity.getApplication()).getNextStartedService();
            assertEquals("the channel logos are refreshed", ResizeChanService.class.getName(), logos.getComponent().getClassName());
        }
    }
}

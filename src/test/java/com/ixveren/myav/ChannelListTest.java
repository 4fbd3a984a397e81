package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    static String shown(TvRig tv) {
        StringBuilder names = new StringBuilder();
        for (View t : tv.findAll(v -> TvRig.tagged(v, "---CHSEND---") && v.getVisibility() == View.VISIBLE)) {
            names.append(((TextView) ((android.view.ViewGroup) t).getChildAt(0)).getText()).append(',');
        }
        return names.toString();
    }

    @Test
    public void theTvShowsTheCountrysChannelsAndATapTunesByDigitsAndEnter() throws Exception {
        try (TvRig tv = new TvRig("GB", null)) {
            tv.start();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---")) != null);
            List<View> tiles = tv.findAll(v -> TvRig.tagged(v, "---CHSEND---"));
            StringBuilder names = new StringBuilder();
            for (View t : tiles) names.append(((TextView) ((android.view.ViewGroup) t).getChildAt(0)).getText()).append(',');
            System.out.println("J31 tiles " + names);
            assertEquals(11, tiles.size());

            View bbcNews = tv.find(v -> TvRig.tagged(v, "---CHSEND---231---"));
            bbcNews.performClick();
            tv.waitFor(() -> tv.keys.size() >= 4);
            System.out.println("J31 keys " + tv.keys);
            assertTrue(tv.keys.get(0).contains("KEY_2"));
            assertTrue(tv.keys.get(1).contains("KEY_3"));
            assertTrue(tv.keys.get(2).contains("KEY_1"));
            assertTrue(tv.keys.get(3).contains("KEY_ENTER"));

            // the device's quick settings filter the list by type, then by genre
            tv.press("SETTINGS-MYAV", "CHTYPE-RADIO");
            assertEquals("BBC Radio 2,BBC Radio 4,", shown(tv));
            tv.press("SETTINGS-MYAV", "CHGENRE-NEWS");
            assertEquals("BBC Radio 4,", shown(tv));
            assertEquals("RADIO", tv.run.activity.getSharedPreferences("UserInfo", 0).getString("CHTYPE", ""));
        }
    }
}

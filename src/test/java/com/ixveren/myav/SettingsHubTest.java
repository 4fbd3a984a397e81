package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J42: the settings hub (home screen "Advanced settings") and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    @Test
    public void advancedSettingsOpensTheHubAndEachTabFillsThePage() {
        AppRun run = AppRun.launch().agreeEula();
        click(run, "SETTINGS-ADV");
        assertEquals("with no device the hub opens on GENERAL", "General MyAV settings", page(run).get(0));
        assertNull("no DEVICE tab without a device", run.activity.getWindow().getDecorView().findViewWithTag("DEVICE"));

        String[][] tabs = {{"DISPLAY", "Display settings"}, {"PROFILES", "Room Profile Settings"}, {"ABOUT", "About MyAV"},
                {"GENERAL", "General MyAV settings"}};
        for (String[] tab : tabs) {
            click(run, tab[0]);
            assertEquals(tab[0], tab[1], page(run).get(0));
            View tile = (View) run.activity.getWindow().getDecorView().findViewWithTag(tab[0]).getParent();
            assertEquals("the open tab is dimmed", 0.3f, tile.getAlpha(), 0.01f);
        }
        click(run, "ABOUT");
        assertTrue(page(run).toString(), page(run).toString().contains("MyAV Version1.0 (1)"));
    }

    /** Clicks the view the program tagged (and, if given, described), as the user taps it. */
    static void click(AppRun run, Object tag, String... description) {
        View v = find(run.activity.getWindow().getDecorView(), tag, description.length > 0 ? description[0] : null);
        assertNotNull("no view tagged " + tag, v);
        v.performClick();
        run.settle();
    }

    static View find(View v, Object tag, String description) {
        if (tag.equals(v.getTag()) && (description == null || description.equals(String.valueOf(v.getContentDescription())))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), tag, description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the hub's page (the view with id 50050). */
    static List<String> page(AppRun run) {
        List<String> texts = new ArrayList<>();
        TrialTest.collect(run.activity.findViewById(50050), texts);
        return texts;
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J44: the GENERAL tab's toggles are saved to UserInfo and shown as left when MyAV is started again. */
@RunWith(RobolectricTestRunner.class)
public class GeneralTogglesTest {

    static final String WIFI = "Turn Wi-Fi on when MyAV starts";
    static final String HAPTIC = "Vibrate on button press";

    @Test
    public void togglesAreSavedAndShownAsLeftOnTheNextStart() {
        AppRun run = AppRun.launch().agreeEula();
        SettingsHubTest.click(run, "SETTINGS-ADV");
        assertTrue("Wi-Fi is forced on at first", box(run, WIFI).isChecked());
        assertFalse("no vibration at first", box(run, HAPTIC).isChecked());

        box(run, WIFI).performClick();
        box(run, HAPTIC).performClick();
        SettingsHubTest.click(run, "UPNPSEARCH-999");
        SettingsHubTest.click(run, "MDNSSEARCH-1");

        SharedPreferences prefs = run.activity.getSharedPreferences("UserInfo", 0);
        assertEquals(2, prefs.getInt("FORCEWIFION", 0));
        assertEquals(2, prefs.getInt("HAPTICON", 0));
        assertEquals(999, prefs.getInt("UPNPAUTODISCOVERY", 0));
        assertEquals(1, prefs.getInt("MDNSAUTODISCOVERY", 0));

        run.controller.pause().stop().destroy();
        AppRun next = AppRun.launch();
        SettingsHubTest.click(next, "SETTINGS-ADV");
        assertFalse(box(next, WIFI).isChecked());
        assertTrue(box(next, HAPTIC).isChecked());
        assertTrue(((CompoundButton) SettingsHubTest.find(next.activity.getWindow().getDecorView(), "UPNPSEARCH-999", null)).isChecked());
        assertTrue(((CompoundButton) SettingsHubTest.find(next.activity.getWindow().getDecorView(), "MDNSSEARCH-1", null)).isChecked());
    }

    /** The checkbox showing the text. */
    static CompoundButton box(AppRun run, String text) {
        CompoundButton found = find(run.activity.getWindow().getDecorView(), text);
        assertNotNull("no checkbox " + text, found);
        return found;
    }

    private static CompoundButton find(View v, String text) {
        if (v instanceof CompoundButton && text.contentEquals(((CompoundButton) v).getText())) return (CompoundButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

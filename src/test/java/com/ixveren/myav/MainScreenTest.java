package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theMainScreenHasSettingsAndTheRoomsAndSwitchesRoom() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        assertNotNull("the settings button", DenonAtHome.tag(run, "SETTINGS-ADV"));
        assertTrue(run.texts().toString(), run.texts().contains(" Room1 "));

        View rooms = (View) text(run.activity.getWindow().getDecorView(), " Room1 ").getParent();
        DenonAtHome.click(run, rooms);
        assertTrue("the room list", run.texts().contains("Room2"));
        DenonAtHome.click(run, DenonAtHome.tag(run, "PROFILE-2"));
        for (int i = 0; i < 10 && !run.texts().contains(" Room2 "); i++) {
            Thread.sleep(500);
            run.settle();
        }

        assertEquals(2, run.activity.getSharedPreferences("UserInfo", 0).getInt("CURRENTPROFILE", 0));
        assertTrue(run.texts().toString(), run.texts().contains(" Room2 "));
        assertNotNull("the settings button again", DenonAtHome.tag(run, "SETTINGS-ADV"));
    }

    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** (Not RoomProfilesTest: MyAV.resourcePath drops every "files" from the data path, which holds the class name.) J47: room profiles: rename the current room, then choose another from the profile list. */
@RunWith(RobolectricTestRunner.class)
public class RoomProfileTest {

    @Test
    public void renameTheRoomThenChooseRoomTwo() {
        AppRun run = AppRun.launch().agreeEula();
        SettingsHubTest.click(run, "SETTINGS-ADV");
        SettingsHubTest.click(run, "PROFILES");

        ((EditText) run.activity.getWindow().getDecorView().findViewWithTag("EDITPNAME")).setText("Lounge");
        SettingsHubTest.click(run, "EDITPROFILENAME");
        SharedPreferences prefs = run.activity.getSharedPreferences("UserInfo", 0);
        assertTrue(prefs.getString("PROFILELIST", ""), prefs.getString("PROFILELIST", "").startsWith("UNUSED----Lounge----Room2----"));
        assertTrue(run.texts().toString(), run.texts().contains(" Lounge "));

        View list = textView(run.activity.getWindow().getDecorView(), " Lounge ");
        ((View) list.getParent()).performClick();
        run.settle();
        SettingsHubTest.click(run, "PROFILE-2");
        assertEquals(2, prefs.getInt("CURRENTPROFILE", 0));
        assertTrue(run.texts().toString(), run.texts().contains(" Room2 "));
    }

    static TextView textView(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

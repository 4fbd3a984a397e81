package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixveren.myav.pairing.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J45: a receiver's display settings: keep screen on, display colour, button and background colour, button style, rotation. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest {

    static final String MODEL = "%@AVRX2400H";

    @Test
    public void displayChoicesAreAppliedAndSaved() throws Exception {
        try (Receiver receiver = new Receiver()) {
            AppRun run = receiver.launchAndDiscover();
            SharedPreferences prefs = run.activity.getSharedPreferences("UserInfo", 0);
            openDisplay(run);

            GeneralTogglesTest.box(run, "Keep screen on").performClick();
            assertTrue((run.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            assertEquals("1%@SCREENON", prefs.getString("SCREENON", null));

            SettingsHubTest.click(run, "DISCOL-#22E468");
            assertEquals(0xff22e468, ((TextView) run.activity.findViewById(60707)).getCurrentTextColor());
            assertEquals("#22E468" + MODEL, prefs.getString("DISCOL", null));

            SettingsHubTest.click(run, "BUTTONCOLOUR");
            assertTrue(run.texts().contains("Please choose a new button colour for this device"));
            touchPicker(run);
            SettingsHubTest.click(run, "CBUTTONCOLOURHANGE");
            assertTrue(prefs.getString("BUTCOL", ""), prefs.getString("BUTCOL", "").matches("#[0-9A-F]{6}" + MODEL));

            SettingsHubTest.click(run, "MENUBACK");
            openDisplay(run);
            SettingsHubTest.click(run, "BACKGROUNDCOLOUR");
            touchPicker(run);
            SettingsHubTest.click(run, "CHANGEBACKGROUNDCOLOUR");
            assertTrue(prefs.getString("BACKCOL", ""), prefs.getString("BACKCOL", "").matches("#[0-9A-F]{6}" + MODEL));

            SettingsHubTest.click(run, "MENUBACK");
            openDisplay(run);
            SettingsHubTest.click(run, "CHANGEBUTTONSTYLE-1");
            assertEquals("1" + MODEL, prefs.getString("BUTSTYLE", null));

            openDisplay(run);
            SettingsHubTest.click(run, "ROTATE-1");
            assertEquals(1, prefs.getInt("ROTATE", 0));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, run.activity.getRequestedOrientation());
        }
    }

    /** From the receiver's remote: its settings key, "advanced settings", then the DISPLAY tab. */
    static void openDisplay(AppRun run) {
        if (run.activity.getWindow().getDecorView().findViewWithTag("DISPLAY") == null) {
            SettingsHubTest.click(run, "SETTINGS-MYAV");
            SettingsHubTest.click(run, "SETTINGS-ADV", "0");
        }
        SettingsHubTest.click(run, "DISPLAY");
    }

    /** The user's finger down in the colour grid of the picker on screen. */
    static void touchPicker(AppRun run) {
        View picker = find(run.activity.getWindow().getDecorView());
        assertNotNull("the colour picker", picker);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getHeight() * 0.7f, 0);
        picker.dispatchTouchEvent(down);
        run.settle();
    }

    private static View find(View v) {
        if (v instanceof ColorPickerView.ColorPickerPanel) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String tags(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getTag() != null) sb.append(v.getTag()).append('|').append(v.getContentDescription()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(tags(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}

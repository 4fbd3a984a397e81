package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LightsTest {

    static void panels(View v, List<View> found) {
        if (v instanceof com.ixveren.myav.pairing.ColorPickerView.ColorPickerPanel) found.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) panels(((android.view.ViewGroup) v).getChildAt(i), found);
    }

    @Test
    public void bridgeLightsShowAsTilesThatToggleDimAndColourThem() throws Exception {
        try (HueBridge bridge = new HueBridge()) {
            AppRun run = AppRun.launch().agreeEula();
            HueBridge.runStartedServices(run);
            assertNotNull("MyAV asks the bridge for a user", bridge.await("POST /api ", 30000));
            bridge.linkPressed = true;
            assertNotNull("the lights are read with the new user", bridge.await("GET /api/" + HueBridge.USER + "/lights/", 30000));
            run.settle();
            MyAV screen = run.controller.get();
            List<View> onOff = new ArrayList<>();
            HueBridge.withTag(screen.getWindow().getDecorView(), "ONOFF", onOff);
            assertEquals("a tile for each light", 2, onOff.size());

            onOff.get(0).performClick();
            String state = "PUT /api/" + HueBridge.USER + "/lights/1/state ";
            assertNotNull("the lit sofa lamp is switched off", bridge.await(state + "{\"on\":false}", 10000));

            List<View> up = new ArrayList<>();
            HueBridge.withTag(screen.getWindow().getDecorView(), "UP", up);
            long t = SystemClock.uptimeMillis();
            up.get(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ShadowLooper.idleMainLooper();
            up.get(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
            assertNotNull("the sofa lamp is brightened", bridge.await(state + "{\"bri_inc\":25}", 10000));

            List<View> colour = new ArrayList<>();
            HueBridge.withTag(screen.getWindow().getDecorView(), "CLICKCOLOURPICKER", colour);
            colour.get(0).performClick();
            run.settle();
            View picker = org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
            List<View> panels = new ArrayList<>();
            panels(picker, panels);
            View panel = panels.get(0);
            t = SystemClock.uptimeMillis();
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, panel.getWidth() / 2f, panel.getHeight() * 0.7f, 0));
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, panel.getWidth() / 2f, panel.getHeight() * 0.7f, 0));
            assertNotNull("the picked colour is sent as hue and saturation", bridge.await(state + "{\"hue\":", 10000));

            List<View> settings = new ArrayList<>();
            HueBridge.withTag(screen.getWindow().getDecorView(), "CLICKLIGHTSETTINGS", settings);
            settings.get(0).performClick();
            run.settle();
            View menu = org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
            List<View> group = new ArrayList<>();
            HueBridge.withTag(menu, "GROUP-1", group);
            group.get(0).performClick();
            List<View> close = new ArrayList<>();
            HueBridge.withTag(menu, "AVHOME", close);
            close.get(0).performClick();
            run.settle();
            try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                    screen.getDatabasePath("settings").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
                 android.database.Cursor c = db.rawQuery("SELECT name, lightgroup FROM lightingsettings WHERE uuid=?",
                         new String[] {"00:17:88:01:00:bd:c7:b9-0b"})) {
                assertTrue("the sofa lamp's settings are kept", c.moveToFirst());
                assertEquals("Sofa lamp", c.getString(0));
                assertEquals("in group 1", "1", c.getString(1));
            }
        }
    }
}

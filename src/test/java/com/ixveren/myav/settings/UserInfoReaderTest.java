package com.ixveren.myav.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoReaderTest {

    @Test
    public void readsEachEntryOfAStoredList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("UserInfo", 0).edit()
                .putString("NAMES", "Lounge%@1----Kitchen%@2----null%@3----Study%@4").commit();
        UserInfoReader reader = new UserInfoReader();
        assertEquals("Lounge", reader.extractValue(activity, "NAMES", "1"));
        assertEquals("Kitchen", reader.extractValue(activity, "NAMES", "2"));
        assertNull(reader.extractValue(activity, "NAMES", "3"));
        assertEquals("Study", reader.extractValue(activity, "NAMES", "4"));
        assertNull(reader.extractValue(activity, "NAMES", "9"));
        assertNull(reader.extractValue(activity, "MISSING", "1"));
    }
}

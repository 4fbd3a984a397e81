package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J46: a receiver's DEVICE tab: keep it to this room profile and back. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedOptionsTest {

    @Test
    public void setAndRemoveProfileAreStored() throws Exception {
        try (Receiver receiver = new Receiver()) {
            AppRun run = receiver.launchAndDiscover();
            SettingsHubTest.click(run, "SETTINGS-MYAV");
            SettingsHubTest.click(run, "SETTINGS-ADV", "0");
            assertTrue(run.texts().contains("DENON (AVRX2400H) AV Receiver Settings"));

            SettingsHubTest.click(run, "SETPROF");
            assertTrue(run.texts().contains("Remove this device from the current room profile."));
            assertEquals("1AVR", profileOfTheReceiver(run));
            SettingsHubTest.click(run, "REMOVEPROF");
            assertTrue(run.texts().contains("Show this device only in the current room profile."));
            assertNull(profileOfTheReceiver(run));
        }
    }

    /** The profilenumber the app stored in its productsfound row for the receiver. */
    static String profileOfTheReceiver(AppRun run) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(run.activity.getDatabasePath("products_found").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT profilenumber FROM productsfound WHERE ip=?", new String[] {"127.0.0.1"})) {
            assertTrue("the receiver's row", c.moveToFirst());
            return c.getString(0);
        }
    }
}

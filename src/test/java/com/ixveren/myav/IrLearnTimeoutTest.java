package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J48's mistake: the user presses the key to learn but points no remote at the AllOne, so it catches nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrLearnTimeoutTest {

    @Test
    public void nothingCaughtShowsTimeoutAndKeepsTheKeyBlank() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        try (OrviboAllOne allone = new OrviboAllOne(null)) {
            IrScreens.learnKeyOne(run, allone, "Timeout");
            assertTrue("the app asked the AllOne to learn", allone.got("686400186c73" + OrviboAllOne.MAC));
        }
        assertEquals("Timeout", ((TextView) run.activity.findViewById(50028)).getText().toString());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(run.activity.getDatabasePath("myuserIRDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor key = db.rawQuery("SELECT code FROM buttons WHERE make='BUSH' AND type='TV' AND codeset=900 AND command='1'", null)) {
            assertTrue(key.moveToFirst());
            assertNull("key 1 stays unlearnt", key.getString(0));
        }
    }
}

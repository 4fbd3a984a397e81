package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J48: a custom IR device (copied from myuserIRDB's blank TV template) whose keys are learnt through an Orvibo
 * AllOne that the app's own search finds on the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrLearnTest {
    /** NEC key timings (us) the AllOne's receiver catches from the original remote. */
    static final int[] CAUGHT = {9000, 4500, 560, 560, 560, 1690, 560, 560, 560, 1690, 560, 40000};

    @Test
    public void makeABushTvAndLearnKeyOneThroughTheAllOne() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        try (OrviboAllOne allone = new OrviboAllOne(CAUGHT)) {
            IrScreens.learnKeyOne(run, allone);

            assertTrue(run.texts().toString(), run.texts().contains("IR Learning Mode"));
            assertTrue("the new device's tile", run.texts().contains("BUSH TV"));
            assertTrue("the app asked the AllOne to learn", allone.got("686400186c73" + OrviboAllOne.MAC));
            assertEquals("OK", ((TextView) run.activity.findViewById(50028)).getText().toString());
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(run.activity.getDatabasePath("myuserIRDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor device = db.rawQuery("SELECT setnumber, _id, notes FROM products WHERE make='BUSH' AND type='TV'", null);
             Cursor keys = db.rawQuery("SELECT command, code FROM buttons WHERE make='BUSH' AND type='TV' AND codeset=900", null)) {
            assertTrue("the new device", device.moveToFirst());
            assertEquals(900, device.getInt(0));
            assertEquals(1000, device.getInt(1));
            assertEquals("Kitchen TV", device.getString(2));
            assertEquals("the blank TV's 24 keys", 24, keys.getCount());
            while (keys.moveToNext()) {
                if (keys.getString(0).equals("1")) {
                    assertEquals("0000 006b 0006 0000 0168 00b4 0016 0016 0016 0043 0016 0016 0016 0043 0016 0640 0008", keys.getString(1));
                } else {
                    assertEquals(keys.getString(0) + " not learnt", null, keys.getString(1));
                }
            }
        }
    }
}

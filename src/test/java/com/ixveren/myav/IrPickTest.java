package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J49: pick an IR device from the IR databases: type, make, test the codeset's buttons, add it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrPickTest {
    static final String LG_POWER = "0000 006D 0022 0000 0156 00AB 0015 0015 0015 0015 0015 0040 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015"
            + " 0015 0040 0015 0040 0015 0015 0015 0040 0015 0040 0015 0040 0015 0040 0015 0040 0015 0015 0015 0015 0015 0015 0015 0040"
            + " 0015 0015 0015 0015 0015 0015 0015 0015 0015 0040 0015 0040 0015 0040 0015 0015 0015 0040 0015 0040 0015 0040 0015 0040"
            + " 0015 05F0";

    @Test
    public void pickTestAndAddAnLgTv() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        IrScreens.press(run, "SETTINGS-ADV", "MANIR", "TV", "MAKESELECTED%%LG");
        assertTrue(run.texts().toString(), run.texts().contains("Use the buttons to test before adding"));
        assertTrue(run.texts().contains("Extra info about this codeset :NEC address 04"));

        // the power test key of codeset 1 sends LG's power code (NEC 04 08) through the phone's blaster
        PhoneIrBlaster.transmitted.clear();
        IrScreens.find(run, "NOAVR-IRTEST>>IR--1--0--" + LG_POWER).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (PhoneIrBlaster.transmitted.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(1, PhoneIrBlaster.transmitted.size());
        String sent = PhoneIrBlaster.transmitted.get(0);
        assertTrue(sent, sent.startsWith("38028:8550,4275,525,525,525,525,525,1600,"));
        assertEquals("leader, 32 bits, stop mark and gap", 68, sent.split(",").length);

        IrScreens.find(run, "APPLIST").performClick();
        assertEquals("LG TV Device added, to remove it see settings", IrScreens.toast("LG TV Device added, to remove it see settings"));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(run.activity.getDatabasePath("products_found").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT make, type, modelname, isfixed FROM productsfound WHERE make='LG'", null)) {
            assertTrue("the LG TV row is stored", c.moveToFirst());
            assertEquals("TV", c.getString(1));
            assertEquals("codeset", "1", c.getString(2));
        }

        // pressing Add again does not add it twice
        IrScreens.find(run, "APPLIST").performClick();
        assertEquals("LG TV Already found", IrScreens.toast("LG TV Already found"));
    }
}

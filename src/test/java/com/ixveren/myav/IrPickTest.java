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

    @Test
    public void pickTestAndAddAnLgTv() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        IrScreens.press(run, "SETTINGS-ADV", "MANIR", "TV", "MAKESELECTED%%LG");
        assertTrue(run.texts().toString(), run.texts().contains("Use the buttons to test before adding"));
        assertTrue(run.texts().contains("Extra info about this codeset :NEC address 04"));

        // the "1" test key of codeset 1 sends LG's key 1 (Pronto 0000 006D ...) through the phone's blaster
        PhoneIrBlaster.transmitted.clear();
        IrScreens.find(run, "998%-%1004").performClick();
        long end = System.currentTimeMillis() + 5000;
        while (PhoneIrBlaster.transmitted.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(1, PhoneIrBlaster.transmitted.size());
        assertTrue(PhoneIrBlaster.transmitted.get(0), PhoneIrBlaster.transmitted.get(0).matches("3[0-9]{4}:[0-9,]+"));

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

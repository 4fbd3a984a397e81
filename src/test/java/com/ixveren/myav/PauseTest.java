package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    @Test
    public void pauseSendsTheReceiversPauseCommandAndLeavingClosesItsSocketAndSavesIt() throws Exception {
        try (DenonAtHome denon = new DenonAtHome()) {
            AppRun run = denon.install();
            assertTrue("connected to the receiver", denon.connections.get() > 0);
            run.controller.pause();
            assertTrue(denon.await("ZM?", 5000).contains("ZM?"));

            run.controller.stop().destroy();
            assertEquals("the receiver's connection is closed", 0, denon.awaitClosed(5000));
            SQLiteDatabase db = SQLiteDatabase.openDatabase(run.activity.getDatabasePath("products_found").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = db.rawQuery("SELECT ip, make, modelname, isfixed FROM productsfound", null)) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals("127.0.0.1", c.getString(0));
                assertEquals("DENON", c.getString(1));
                assertEquals("AVRX2400H", c.getString(2));
                assertEquals("YMANIP", c.getString(3));
            } finally {
                db.close();
            }
        }
    }
}

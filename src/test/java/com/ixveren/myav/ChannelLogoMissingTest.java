package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J33's harmless mistake: the logo server has no logos (404); a class of its own, as MyAV keeps static state. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLogoMissingTest {

    @Test
    public void logosTheServerLacksStayUnscaledAndTheRefreshStaysDue() throws Exception {
        try (TvRig tv = new TvRig("GB", null)) {
            tv.start();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---")) != null);
            tv.press("SETTINGS-MYAV", "SETTINGS-ADV", "CHANGECOUNTRY", "CHANGECOUNTRY-DE");

            tv.startServices();
            tv.waitFor(() -> tv.serverRequests.contains("/app/chan/deutschlandfunk.png") && !GlobalState.logoDownloadActive);

            assertTrue(tv.serverRequests.contains("/app/chan/daserste.png"));
            assertEquals("the refresh stays due", 1, tv.run.activity.getSharedPreferences("UserInfo", 0).getInt("RESIZECHANLOGOS", 0));
            SQLiteDatabase db = SQLiteDatabase.openDatabase(tv.run.activity.getDatabasePath("user_channels").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM channels WHERE scaled='1'", null);
            c.moveToFirst();
            assertEquals("no row is marked scaled", 0, c.getInt(0));
            c.close();
            db.close();
            File zdf = new File(tv.run.activity.getApplicationInfo().dataDir, "channellogos/zdf.png");
            assertFalse("no logo is kept", zdf.length() > 0);
            assertTrue("the tiles keep their names", ChannelListTest.shown(tv).startsWith("Das Erste,ZDF,"));
        }
    }
}

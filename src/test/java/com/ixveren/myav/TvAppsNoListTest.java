package com.ixveren.myav;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34's harmless mistake: the TV refuses the app list (a class of its own, as MyAV keeps static state). */
@RunWith(RobolectricTestRunner.class)
public class TvAppsNoListTest {

    @Test
    public void aTvThatRefusesTheAppListKeepsItsChannelsAndGetsNoAppTiles() throws Exception {
        StringBuffer asked = new StringBuffer();
        Dispatcher lg = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                asked.append(r.getPath()).append(' ');
                if (r.getPath().equals("/")) {
                    return new MockResponse().setBody("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                            + "<friendlyName>LG Smart TV</friendlyName><manufacturer>LG Electronics</manufacturer>"
                            + "<modelName>42LM620T</modelName><UDN>uuid:c8a7d1e0-3a44-11e1-b86c-0800200c9a66</UDN></device></root>");
                }
                return new MockResponse().setResponseCode(401); // not paired: UDAP refuses the data request
            }
        };
        try (TvRig tv = new TvRig("GB", null, lg, 8080)) {
            tv.start();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---")) != null);

            assertTrue(asked.toString(), asked.toString().contains("/udap/api/data?target=applist_get"));
            assertTrue(ChannelListTest.shown(tv).startsWith("BBC One,BBC Two,"));
            assertNull("no app tiles", tv.find(v -> TvRig.tagged(v, "---CHSENDAPP---")));
            SQLiteDatabase db = SQLiteDatabase.openDatabase(tv.run.activity.getDatabasePath("user_channels").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.rawQuery("SELECT * FROM channels LIMIT 1", null);
            assertFalse("no apps column, so the list is asked for again on the next load",
                    java.util.Arrays.asList(c.getColumnNames()).contains("APPS_42LM620T"));
            c.close();
            db.close();
        }
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveren.myav.billing.TrialDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryLookupTest {

    @Test
    public void firstStartAsksTheLookupServerForTheCountryAndItsExpiryEndsTheTrial() throws Exception {
        MockWebServer lookup = new MockWebServer();
        lookup.enqueue(new MockResponse().setBody("<Reply><CountryCode>GB</CountryCode><Exp>EXP</Exp></Reply>"));
        lookup.start(InetAddress.getByName("127.0.0.1"), 80);
        try {
            AppRun run = AppRun.launch().agreeEula();

            RecordedRequest request = lookup.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("the lookup server was asked", request);
            assertEquals("POST", request.getMethod());
            assertEquals("/countrylook.asp", request.getPath());
            assertTrue(request.getBody().readUtf8().startsWith("android_id="));

            SharedPreferences prefs = run.activity.getSharedPreferences("UserInfo", 0);
            assertEquals("GB", prefs.getString("COUNTRYCODE", ""));
            assertEquals("GB picks gb_channels.db", 1, prefs.getInt("CHANDBFOUND", 0));
            android.database.sqlite.SQLiteDatabase channels = android.database.sqlite.SQLiteDatabase.openDatabase(
                    run.activity.getDatabasePath("user_channels").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
            android.database.Cursor c = channels.rawQuery("SELECT name FROM channels WHERE lcn=?", new String[] {"3"});
            assertTrue(c.moveToFirst());
            assertEquals("ITV1", c.getString(0));
            c.close();
            channels.close();
            assertEquals("the expiry flag ends the trial", 999, prefs.getInt("TRIALVERSION", 100));
            waitFor(run, () -> TrialDialog.popup != null && TrialDialog.popup.isShowing());
            assertTrue("the trial-expired screen shows", TrialDialog.popup.isShowing());
            List<String> shown = new ArrayList<>();
            collect(TrialDialog.popup.getContentView(), shown);
            assertTrue(shown.toString(), shown.contains("Go to Google Play Store"));
        } finally {
            lookup.shutdown();
        }
    }

    static void waitFor(AppRun run, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run.settle();
        }
    }

    static void collect(View v, List<String> texts) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}

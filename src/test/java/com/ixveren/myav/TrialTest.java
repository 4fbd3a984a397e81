package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

/** J40 and issue 5: the trial build's path through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    @Test
    public void countryServerSaysExpiredBillingFindsNothingPaidAndTheTrialDialogOffersOnlyTheStore() throws Exception {
        MockWebServer countryServer = new MockWebServer();
        countryServer.enqueue(new MockResponse().setBody("<CountryCode>GB</CountryCode><Exp>EXP</Exp>"));
        countryServer.start(InetAddress.getByName("127.0.0.1"), 80);

        AppRun run = AppRun.launch().agreeEula();
        RecordedRequest lookup = countryServer.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("/countrylook.asp", lookup.getPath());
        waitForPopup();

        List<String> texts = new ArrayList<>();
        collect(TrialDialog.popup.getContentView(), texts);
        System.out.println("TRIALTEXTS=" + texts);
        assertTrue(texts.contains("Go to Google Play Store"));
        assertEquals(999, run.activity.getSharedPreferences("UserInfo", 0).getInt("TRIALVERSION", 0));

        View store = TrialDialog.popup.getContentView().findViewWithTag("TAG");
        store.performClick();
        Intent opened = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixveren.myav_trial", opened.getDataString());
        assertTrue(run.activity.isFinishing());
        countryServer.shutdown();
    }

    static void waitForPopup() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (TrialDialog.popup == null || !TrialDialog.popup.isShowing())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull("the trial dialog", TrialDialog.popup);
        assertTrue("the trial dialog shows", TrialDialog.popup.isShowing());
    }

    static void collect(View v, List<String> texts) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}

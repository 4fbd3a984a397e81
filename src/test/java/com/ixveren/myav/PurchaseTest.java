package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.ixveren.myav.billing.TrialDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40: with the test's product on sale, the expired trial's dialog sells it and the purchase unlocks MyAV. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void buyingProInTheTrialDialogWritesTrialversionAndClosesIt() throws Exception {
        BillingClient.setPurchasedForTest("inapp", "pro");
        MockWebServer countryServer = new MockWebServer();
        countryServer.enqueue(new MockResponse().setBody("<CountryCode>GB</CountryCode><Exp>EXP</Exp>"));
        countryServer.start(InetAddress.getByName("127.0.0.1"), 80);

        AppRun run = AppRun.launch().agreeEula();
        TrialTest.waitForPopup();
        List<String> texts = new ArrayList<>();
        TrialTest.collect(TrialDialog.popup.getContentView(), texts);
        assertTrue(texts.toString(), texts.contains("MyAV pro\nPrice=\u00a34.99"));
        assertEquals(999, run.activity.getSharedPreferences("UserInfo", 0).getInt("TRIALVERSION", 0));

        TrialDialog.popup.getContentView().findViewWithTag(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("pro unlocks the app", 0, run.activity.getSharedPreferences("UserInfo", 0).getInt("TRIALVERSION", -1));
        assertNull("the trial dialog closes", TrialDialog.popup);
        countryServer.shutdown();
    }
}

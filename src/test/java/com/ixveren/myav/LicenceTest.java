package com.ixveren.myav;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.ixveren.myav.billing.PublicKeyProvider;
import com.ixveren.myav.billing.TrialDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J41: MyAV runs the licence check only as the package com.ixveren.myav, which this trial build is not, so the
 * test starts LicenseCheckRunnable on a thread with the LicenseChecker built as MyAV.onCreate builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @Test
    public void theLicensingServiceRefusesAndTheNoticeShows() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        assertNull("no notice before the check", TrialDialog.popup);
        MyAV app = run.activity;
        String key = new PublicKeyProvider().getPublicKey(app);
        assertNull("no key is shipped", key);
        LicenseChecker checker = new LicenseChecker(app, new com.google.android.vending.licensing.n(
                app, new AESObfuscator(new byte[20], app.getPackageName(), MyAV.deviceId)), key);
        new Thread(new LicenseCheckRunnable(app, checker)).start();

        TrialTest.waitForPopup();
        List<String> texts = new ArrayList<>();
        TrialTest.collect(TrialDialog.popup.getContentView(), texts);
        assertTrue(texts.toString(), texts.contains("Trial expired"));
        assertTrue(texts.contains("Go to Google Play Store"));
    }
}

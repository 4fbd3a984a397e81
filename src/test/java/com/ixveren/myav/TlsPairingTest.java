package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import java.net.InetAddress;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TlsPairingTest extends SonyTvRun {

    @Test
    public void theCodeShownOnTheTvPairsOverTlsWithTheClientCertificateFromMyDb() throws Exception {
        Security.addProvider(new SoftKeyStore.AndroidKeyStoreProvider());
        AppRun run = discoverTv();
        assertTrue("the pairing request goes over TLS", AndroidTv.await(tv.pairingHex, PAIRING_REQUEST, 15000).startsWith(PAIRING_REQUEST));
        X509Certificate client = tv.clientCertificates.get(tv.clientCertificates.size() - 1);
        String issuer = client.getIssuerX500Principal().getName();
        assertTrue("the client certificate is made from myDB.selfcerts: " + issuer, issuer.contains("O=MyAV") && issuer.contains("CN=robolectric"));

        String code = tv.pinFor(client);
        MyAV myav = run.controller.get();
        ((EditText) myav.findViewById(60001)).setText(code);
        List<View> ok = new ArrayList<>();
        HueBridge.withTag(myav.getWindow().getDecorView(), "PIN", ok);
        ok.get(ok.size() - 1).performClick();

        assertTrue("the secret from both certificates and the code reaches the TV",
                AndroidTv.await(tv.pairingHex, PAIRING_REQUEST + tv.secretFor(client, code), 10000).endsWith(tv.secretFor(client, code)));
        assertEquals(code + "%@uuid:4d6f3a2c-1b2e-4c1d-9a7b-104fa8a1b2c3",
                myav.getSharedPreferences("UserInfo", 0).getString("AUTHCOOKIE", null));
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric has no AndroidKeyStore: what MyAV does when it asks for it to pair with the TV (its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class TlsNoKeyStoreTest extends SonyTvRun {

    @Test
    public void withoutTheAndroidKeyStoreNoTlsConnectionIsMade() throws Exception {
        AppRun run = discoverTv();
        Thread.sleep(3000);
        assertEquals("no TLS connection reached the TV", 0, tv.clientCertificates.size());
        assertEquals("", tv.pairingHex.toString() + tv.remoteHex);
        assertTrue("the pairing screen stays", HueBridge.texts(run).contains("Not paired"));
    }

}

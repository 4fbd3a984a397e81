package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: a press on a remote key sends the device's command from myDB.buttons over its protocol. */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeyTest {

    @Test
    public void cursorKeyOnTheReceiversRemoteSendsItsTcpCommand() throws Exception {
        Loopback denon = Remote.denon(new MockWebServer(), null);
        Remote remote = Remote.start().remoteShows("CURSORUP");

        remote.press("CURSORUP");

        String got = denon.await("MNCUP\r", 5000);
        assertTrue(got, got.contains("MNCUP\r"));
    }
}

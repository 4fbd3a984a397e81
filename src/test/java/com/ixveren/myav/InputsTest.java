package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25: an AV receiver's inputs: the input strip selects the source on the receiver. */
@RunWith(RobolectricTestRunner.class)
public class InputsTest {

    @Test
    public void inputTileSelectsTheSource() throws Exception {
        Loopback denon = Remote.denon(new MockWebServer(), null);
        Remote remote = Remote.start().remoteShows("SIBD");

        remote.press("SIBD");

        String got = denon.await("SIBD\r", 5000);
        assertTrue(got, got.contains("SIBD\r"));
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19, toggle: a key whose code holds "%@"-separated values sends the next one on each press (Onkyo mute on, then off). */
@RunWith(RobolectricTestRunner.class)
public class RepeatMacroToggleTest {

    @Test
    public void muteKeyTogglesOnAndOff() throws Exception {
        MockWebServer web = new MockWebServer();
        for (int i = 0; i < 5; i++) web.enqueue(new MockResponse().setBody(RemoteKeyOnkyoTest.ONKYO)
                .setHeader("Content-Type", "text/xml"));
        web.start(InetAddress.getByName("127.0.0.1"), 8080);
        Loopback.ssdp("http://127.0.0.1:8080/desc.xml", "3f1e0a22-7c31-4e5b-9d02-0009b0d4e1f7", "");
        Loopback onkyo = Loopback.tcp(60128, null);
        Remote remote = Remote.start().remoteShows("MUTE");

        remote.press("MUTE");
        String got = onkyo.await("!1AMT01\r", 5000);
        assertTrue(got, got.contains("!1AMT01\r") && !got.contains("AMT00"));

        remote.press("MUTE");
        got = onkyo.await("!1AMT00\r", 5000);
        assertTrue(got, got.contains("!1AMT00\r"));
    }
}

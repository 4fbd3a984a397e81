package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18, eISCP: an Onkyo receiver's key goes out in ISCP framing (header, length, !1 prefix, CR). */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeyOnkyoTest {

    static final String ONKYO = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>TX-NR676 E</friendlyName>"
            + "<manufacturer>ONKYO</manufacturer><modelName>TX-NR676</modelName><modelNumber>TX-NR676</modelNumber>"
            + "<UDN>uuid:3f1e0a22-7c31-4e5b-9d02-0009b0d4e1f7</UDN></device></root>";

    @Test
    public void cursorKeyIsSentAsAnIscpMessage() throws Exception {
        MockWebServer web = new MockWebServer();
        for (int i = 0; i < 5; i++) web.enqueue(new MockResponse().setBody(ONKYO)
                .setHeader("Content-Type", "text/xml"));
        web.start(InetAddress.getByName("127.0.0.1"), 8080);
        Loopback.ssdp("http://127.0.0.1:8080/desc.xml", "3f1e0a22-7c31-4e5b-9d02-0009b0d4e1f7", "");
        Loopback onkyo = Loopback.tcp(60128, null);
        Remote remote = Remote.start().remoteShows("CURSORUP");
        onkyo.received.setLength(0);

        remote.press("CURSORUP");

        String message = "!1OSDUP\r";
        String got = onkyo.await(message, 5000);
        // the status polls may come first: the key's own message is the one before its text
        int at = got.lastIndexOf("ISCP\u0000\u0000\u0000\u0010", got.indexOf(message));
        assertTrue(got, at >= 0);
        assertEquals("ISCP\u0000\u0000\u0000\u0010\u0000\u0000\u0000" + (char) message.length() + "\u0001\u0000\u0000\u0000" + message,
                got.substring(at, at + 16 + message.length()));
    }
}

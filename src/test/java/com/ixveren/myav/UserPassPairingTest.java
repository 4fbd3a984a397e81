package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J36, user and password: a Kodi found on the network asks for its web server's user and password; its keys then carry them. */
@RunWith(RobolectricTestRunner.class)
public class UserPassPairingTest {

    static final String KODI = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Kodi (LIVINGROOM)</friendlyName>"
            + "<manufacturer>XBMC Foundation</manufacturer><modelName>Kodi</modelName><modelNumber>19.4</modelNumber>"
            + "<UDN>uuid:6e9a3c2d-4b1f-4e8a-9c7d-2f5b8a1e0c3d</UDN></device></root>";

    @Test
    public void theUserAndPasswordTypedInGoWithTheKeys() throws Exception {
        MockWebServer kodi = new MockWebServer();
        kodi.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/description.xml") ? new MockResponse().setBody(KODI).setHeader("Content-Type", "text/xml")
                        : new MockResponse().setBody("{\"id\":1,\"jsonrpc\":\"2.0\",\"result\":\"OK\"}");
            }
        });
        kodi.start(InetAddress.getByName("127.0.0.1"), 8080);
        Loopback.ssdp("http://127.0.0.1:8080/description.xml", "6e9a3c2d-4b1f-4e8a-9c7d-2f5b8a1e0c3d", "");
        Remote remote = Remote.start().remoteShows("USERPASS");
        String shown = remote.run.texts().toString();
        assertTrue(shown, shown.contains("MyAV needs to register with your KODI to connect.\n Enter the user name and password of the Kodi web server"));

        remote.type(60001, "kodi").type(60002, "secret").press("PIN");
        remote.press("CURSORUP");

        RecordedRequest key = kodi.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; key != null && !key.getPath().equals("/jsonrpc") && i < 20; i++) key = kodi.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("the key reaches Kodi's JSON-RPC", key);
        assertEquals("POST", key.getMethod());
        String basic = Base64.getEncoder().encodeToString("kodi:secret".getBytes(StandardCharsets.UTF_8));
        assertEquals("Basic " + basic, key.getHeader("Authorization"));
        assertEquals("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"Input.Up\"}", key.getBody().readUtf8());
        assertEquals(basic + "%@uuid:6e9a3c2d-4b1f-4e8a-9c7d-2f5b8a1e0c3d",
                remote.run.activity.getSharedPreferences("UserInfo", 0).getString("AUTHCOOKIE", null));
    }
}

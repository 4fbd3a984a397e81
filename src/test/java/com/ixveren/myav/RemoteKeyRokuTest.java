package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18, HTTP POST: a Roku's key goes to its ECP keypress URL. */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeyRokuTest {

    static final String ROKU = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:roku-com:device:player:1-0</deviceType><friendlyName>Living Room Roku</friendlyName>"
            + "<manufacturer>Roku</manufacturer><modelName>3930X</modelName><modelNumber>3930X</modelNumber>"
            + "<serialNumber>YH00AB123456</serialNumber><UDN>uuid:29600009-5406-1005-8080-1234567890ab</UDN></device></root>";

    @Test
    public void selectKeyPostsTheKeypress() throws Exception {
        MockWebServer roku = new MockWebServer();
        roku.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/") ? new MockResponse().setBody(ROKU).setHeader("Content-Type", "text/xml")
                        : new MockResponse();
            }
        });
        roku.start(InetAddress.getByName("127.0.0.1"), 8060);
        Loopback.udp(1900, search -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return null;
            }
            return "HTTP/1.1 200 OK\r\nCache-Control: max-age=3600\r\nST: roku:ecp\r\nLOCATION: http://127.0.0.1:8060/\r\n"
                    + "USN: uuid:roku:ecp:YH00AB123456\r\n\r\n";
        });
        Remote remote = Remote.start().remoteShows("CURSORENTER");

        remote.press("CURSORENTER");

        RecordedRequest key = roku.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; key != null && !key.getPath().startsWith("/keypress") && i < 20; i++) key = roku.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("a keypress arrives", key);
        assertEquals("POST", key.getMethod());
        assertEquals("/keypress/Select", key.getPath());
    }
}

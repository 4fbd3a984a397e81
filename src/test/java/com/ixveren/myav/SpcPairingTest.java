package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpcPairingTest {
    static final String SSDP = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
            + "LOCATION: http://127.0.0.1:7676/smp_4_\r\nSERVER: SHP, UPnP/1.0, Samsung UPnP SDK/1.0\r\n"
            + "ST: upnp:rootdevice\r\nUSN: uuid:0ee6b280-00fa-1000-9d41-f47b5e1a2b3c::upnp:rootdevice\r\n\r\n";
    static final String DESCRIPTION = "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n<device>\n"
            + "<deviceType>urn:samsung.com:device:RemoteControlReceiver:1</deviceType>\n<friendlyName>[TV] Samsung H6400</friendlyName>\n"
            + "<manufacturer>Samsung Electronics</manufacturer>\n<modelName>UE40H6400</modelName>\n"
            + "<UDN>uuid:0ee6b280-00fa-1000-9d41-f47b5e1a2b3c</UDN>\n</device>\n</root>\n";

    final List<String> requests = new CopyOnWriteArrayList<>();
    static final String CODE = "6543";
    volatile boolean pinRight;

    static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes()) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Types the code into the PIN field and presses OK, as the user does. */
    static void enterPin(AppRun run, String code) {
        MyAV myav = run.controller.get();
        ((android.widget.EditText) myav.findViewById(60001)).setText(code);
        List<android.view.View> ok = new java.util.ArrayList<>();
        HueBridge.withTag(myav.getWindow().getDecorView(), "PIN", ok);
        ok.get(ok.size() - 1).performClick();
    }

    MockWebServer server(int port, Dispatcher dispatcher) throws Exception {
        MockWebServer s = new MockWebServer();
        s.setDispatcher(dispatcher);
        s.start(InetAddress.getByName("127.0.0.1"), port);
        return s;
    }

    String await(String start, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (String r : requests) if (r.startsWith(start)) return r;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theCodeShownOnTheTvPairsOverHttpThenSocketIoAfterAWrongCodeIsRefused() throws Exception {
        Dispatcher tv = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String line = r.getRequestUrl().port() + " " + r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8();
                requests.add(line);
                String path = r.getPath();
                if (path.startsWith("/smp_4_")) return new MockResponse().setBody(DESCRIPTION);
                if (path.startsWith("/ws/apps/CloudPINPage")) return new MockResponse().setBody("<service><state>running</state></service>");
                if (path.startsWith("/ws/pairing?step=0")) return new MockResponse().setBody("{\"auth_data\":\"\"}");
                if (path.startsWith("/ws/pairing?step=1")) pinRight = line.contains(hex(CODE));
                if (path.startsWith("/ws/pairing?step=1"))
                    return new MockResponse().setBody("{\"auth_data\":\"{\\\"auth_type\\\":\\\"SPC\\\",\\\"request_id\\\":\\\"0\\\",\\\"GeneratorClientHello\\\":\\\"010200000000000000008a000000063635343332310a\\\"}\"}");
                if (path.startsWith("/ws/pairing?step=2") && !pinRight)
                    return new MockResponse().setBody("{\"auth_data\":\"{\\\"auth_type\\\":\\\"SPC\\\",\\\"request_id\\\":\\\"1\\\",\\\"ClientAckMsg\\\":\\\"\\\"}\"}");
                if (path.startsWith("/ws/pairing?step=2"))
                    return new MockResponse().setBody("{\"auth_data\":\"{\\\"auth_type\\\":\\\"SPC\\\",\\\"request_id\\\":\\\"1\\\",\\\"ClientAckMsg\\\":\\\"0104000000000000000000\\\",\\\"session_id\\\":\\\"1\\\"}\"}");
                if (path.startsWith("/common/1.0.0/service/startService")) return new MockResponse().setBody("<?xml version=\"1.0\"?><result>ok</result>");
                if (path.startsWith("/api/v2/")) return new MockResponse().setBody("{\"id\":\"0ee6b280-00fa-1000-9d41-f47b5e1a2b3c\",\"name\":\"[TV] Samsung H6400\"}");
                if (path.startsWith("/socket.io/1/websocket/")) return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override public void onOpen(WebSocket ws, Response response) { requests.add("WS open " + path); ws.send("1::"); }
                    @Override public void onMessage(WebSocket ws, String text) { requests.add("WS " + text); }
                });
                if (path.startsWith("/socket.io/1/")) return new MockResponse().setBody("9q3AeCk2Z1xIGnVt:60:60:websocket,htmlfile,xhr-polling");
                return new MockResponse().setResponseCode(404);
            }
        };
        // the TV: description on 7676, PIN page and pairing on 8080, companion service and socket.io on 8000, API on 8001
        MockWebServer s1 = server(7676, tv), s2 = server(8080, tv), s3 = server(8000, tv), s4 = server(8001, tv);
        Loopback ssdp = Loopback.udp(1900, q -> q.startsWith("M-SEARCH") ? SSDP : null);
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f9c2a7d5e1b8c04");
        AppRun run = AppRun.launch().agreeEula();
        HueBridge.runStartedServices(run);
        String screen = HueBridge.awaitText(run, "Please enter the code", 40000);
        assertTrue(screen, screen.contains("Please enter the code shown on your TV."));

        enterPin(run, "1111");
        assertNotNull(await("8080 POST /ws/pairing?step=2", 15000));
        run.settle();
        assertEquals("a wrong code is refused", "Incorrect Pin", ShadowToast.getTextOfLatestToast());
        screen = HueBridge.awaitText(run, "Please enter the code", 40000);
        assertTrue("the code is asked again: " + screen, screen.contains("Please enter the code shown on your TV."));
        requests.clear();

        enterPin(run, CODE);
        assertNotNull("the code goes to the TV", await("8080 POST /ws/pairing?step=1&app_id=12345&device_id=3f9c2a7d5e1b8c04&type=1&request_id=0 "
                + "\"auth_Data\":{\"auth_type\":\"SPC\",\"GeneratorServerHello\":\"" + hex(CODE) + "\"}", 15000));
        assertNotNull(await("8000 GET /common/1.0.0/service/startService?appID=com.samsung.companion", 15000));
        assertNotNull("the socket.io session of the TV is opened", await("WS open /socket.io/1/websocket/9q3AeCk2Z1xIGnVt", 15000));
        assertEquals(CODE + "%@uuid:0ee6b280-00fa-1000-9d41-f47b5e1a2b3c",
                run.controller.get().getSharedPreferences("UserInfo", 0).getString("AUTHCOOKIE", null));
        ssdp.close(); s1.shutdown(); s2.shutdown(); s3.shutdown(); s4.shutdown();
    }
}

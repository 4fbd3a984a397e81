package com.ixveren.myav;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixveren.myav.DeviceDiscovery.UpnpListener;

import java.io.Closeable;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * A Philips Hue bridge on 127.0.0.1: answers SSDP searches on UDP 1900, serves its description on HTTP 80, grants
 * a username to POST /api once its link button is pressed, and lists two lights. Records every request as
 * "METHOD path body".
 */
final class HueBridge implements Closeable {
    static final String USER = "83b7780291a6ceffbe0bd049104df";
    static final String SSDP = "HTTP/1.1 200 OK\r\nHOST: 239.255.255.250:1900\r\nEXT:\r\nCACHE-CONTROL: max-age=100\r\n"
            + "LOCATION: http://127.0.0.1:80/description.xml\r\nSERVER: Linux/3.14.0 UPnP/1.0 IpBridge/1.26.0\r\n"
            + "hue-bridgeid: 001788FFFE100491\r\nST: upnp:rootdevice\r\nUSN: uuid:2f402f80-da50-11e1-9b23-001788100491::upnp:rootdevice\r\n\r\n";
    static final String DESCRIPTION = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
            + "<specVersion><major>1</major><minor>0</minor></specVersion>\n<URLBase>http://127.0.0.1:80/</URLBase>\n<device>\n"
            + "<deviceType>urn:schemas-upnp-org:device:Basic:1</deviceType>\n<friendlyName>Philips hue (127.0.0.1)</friendlyName>\n"
            + "<manufacturer>Royal Philips Electronics</manufacturer>\n<modelName>Philips hue bridge 2015</modelName>\n"
            + "<modelNumber>BSB002</modelNumber>\n<serialNumber>001788100491</serialNumber>\n"
            + "<UDN>uuid:2f402f80-da50-11e1-9b23-001788100491</UDN>\n</device>\n</root>\n";
    static final String LIGHTS = "{\"1\":{\"state\":{\"on\":true,\"bri\":144,\"hue\":13088,\"sat\":212,\"xy\":[0.5128,0.4147],\"ct\":467,"
            + "\"alert\":\"none\",\"effect\":\"none\",\"colormode\":\"xy\",\"reachable\":true},\"type\":\"Extended color light\","
            + "\"name\":\"Sofa lamp\",\"modelid\":\"LCT015\",\"uniqueid\":\"00:17:88:01:00:bd:c7:b9-0b\"},"
            + "\"2\":{\"state\":{\"on\":false,\"bri\":254,\"alert\":\"none\",\"reachable\":true},\"type\":\"Dimmable light\","
            + "\"name\":\"Hall\",\"modelid\":\"LWB010\",\"uniqueid\":\"00:17:88:01:02:0a:11:22-0b\"}}";

    final List<String> requests = new CopyOnWriteArrayList<>();
    volatile boolean linkPressed;
    /** The lights the bridge lists. */
    volatile String lights = LIGHTS;
    private final MockWebServer http = new MockWebServer();
    private final Loopback ssdp;

    HueBridge() throws Exception {
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String path = r.getPath();
                requests.add(r.getMethod() + " " + path + " " + r.getBody().readUtf8());
                if (path.equals("/description.xml")) return new MockResponse().setBody(DESCRIPTION);
                if (path.equals("/api") && !linkPressed)
                    return new MockResponse().setBody("[{\"error\":{\"type\":101,\"address\":\"\",\"description\":\"link button not pressed\"}}]");
                if (path.equals("/api")) return new MockResponse().setBody("[{\"success\":{\"username\":\"" + USER + "\"}}]");
                if (path.equals("/api/" + USER + "/lights/")) return new MockResponse().setBody(lights);
                if (path.startsWith("/api/" + USER + "/")) return new MockResponse().setBody("[{\"success\":{}}]");
                return new MockResponse().setBody("[{\"error\":{\"type\":1,\"address\":\"" + path + "\",\"description\":\"unauthorized user\"}}]");
            }
        });
        http.start(InetAddress.getByName("127.0.0.1"), 80);
        ssdp = Loopback.udp(1900, q -> q.startsWith("M-SEARCH") ? SSDP : null);
    }

    /** The OS runs the discovery service that MyAV asked to start; its search then finds this bridge. */
    static void runStartedServices(AppRun run) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Intent started = Shadows.shadowOf(run.activity.getApplication()).getNextStartedService();
            if (started == null) {
                run.settle();
            } else if (started.getComponent().getClassName().equals(UpnpListener.class.getName())) {
                Robolectric.buildService(UpnpListener.class, started).create().startCommand(0, 1);
                return;
            }
        }
    }

    /** Lets MyAV run until its window shows the text (or the time is up); returns the texts shown. */
    static String awaitText(AppRun run, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        String shown = texts(run);
        while (!shown.contains(text) && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            shown = texts(run);
        }
        return shown;
    }

    /** The texts shown in MyAV's current window. */
    static String texts(AppRun run) {
        List<String> texts = new java.util.ArrayList<>();
        collect(run.controller.get().getWindow().getDecorView(), texts);
        return String.join("|", texts);
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0)
            texts.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /** Waits until a request starting with the given text has arrived. */
    String await(String start, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (String r : requests) if (r.startsWith(start)) return r;
            Thread.sleep(50);
        }
        return null;
    }

    /** The views of the current MyAV window whose tag is the given one, in screen order. */
    static void withTag(View v, String tag, List<View> found) {
        if (tag.equals(v.getTag())) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withTag(((ViewGroup) v).getChildAt(i), tag, found);
    }

    @Override
    public void close() {
        ssdp.close();
        try {
            http.shutdown();
        } catch (Exception e) {
            // already down
        }
    }
}

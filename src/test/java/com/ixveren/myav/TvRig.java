package com.ixveren.myav;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * The loopback world of the channel jobs: a TV found by SSDP, and the internet servers on port 80 (country
 * lookup, channel logos) through the setting myav.host. The TV is a Samsung (description on 7676, remote
 * WebSocket on 8001, which records every message) or another TV given by its HTTP answers.
 */
final class TvRig implements AutoCloseable {
    static final String DESCRIPTION = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>[TV] Living Room</friendlyName>"
            + "<manufacturer>Samsung Electronics</manufacturer><modelName>UE55NU7400</modelName>"
            + "<UDN>uuid:0a1b2c3d-0000-1000-8000-f47b096e2a11</UDN></device></root>";

    final List<String> keys = Collections.synchronizedList(new ArrayList<>());
    final List<String> serverRequests = Collections.synchronizedList(new ArrayList<>());
    final MockWebServer servers = new MockWebServer();
    final MockWebServer description = new MockWebServer();
    final MockWebServer remote = new MockWebServer();
    final Loopback ssdp;
    AppRun run;

    /** country: what the lookup server answers; logo: the PNG the logo server serves (null: 404). */
    TvRig(String country, byte[] logo) throws Exception {
        this(country, logo, null, 0);
    }

    /** device: the HTTP answers of another TV, on port, its description at /. */
    TvRig(String country, byte[] logo, Dispatcher device, int port) throws Exception {
        servers.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                serverRequests.add(r.getPath());
                if (r.getPath().startsWith("/countrylook.asp") && country != null) {
                    return new MockResponse().setBody("<CountryCode>" + country + "</CountryCode>");
                }
                if (r.getPath().startsWith("/app/chan/") && logo != null) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(logo));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        servers.start(InetAddress.getByName("127.0.0.1"), 80);
        String location = "http://127.0.0.1:7676/dmr";
        if (device != null) {
            location = "http://127.0.0.1:" + port + "/";
            remote.setDispatcher(device);
            remote.start(InetAddress.getByName("127.0.0.1"), port);
        } else {
        for (int i = 0; i < 5; i++) description.enqueue(new MockResponse().setBody(DESCRIPTION));
        description.start(InetAddress.getByName("127.0.0.1"), 7676);
        remote.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, Response response) {
                        ws.send("{\"event\":\"ms.channel.connect\",\"data\":{}}");
                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        keys.add(text);
                    }
                });
            }
        });
        remote.start(InetAddress.getByName("127.0.0.1"), 8001);
        }
        String answer = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + location + "\r\n"
                + "SERVER: SHP, UPnP/1.0, Samsung UPnP SDK/1.0\r\nST: upnp:rootdevice\r\n"
                + "USN: uuid:0a1b2c3d-0000-1000-8000-f47b096e2a11::upnp:rootdevice\r\n\r\n";
        ssdp = Loopback.udp(1900, m -> m.startsWith("M-SEARCH") ? answer : null);
    }

    /** Starts MyAV as a user does, lets the OS start the services it asks for, and waits for the TV's remote. */
    AppRun start() throws InterruptedException {
        // a phone has an ANDROID_ID from its first boot; Robolectric's has none until it is set
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        run = AppRun.launch().agreeEula();
        startServices();
        waitFor(() -> find(tile -> "NOAVR-0".equals(tile.getTag())) != null);
        return run;
    }

    /** What the OS does with the services the app started: create each and deliver its start command. */
    void startServices() {
        ShadowApplication app = Shadows.shadowOf((Application) run.activity.getApplicationContext());
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(c, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run.settle();
            Thread.sleep(200);
        }
    }

    /** Shown windows' roots: the activity, its popups and dialogs. */
    @SuppressWarnings("unchecked")
    static List<View> roots() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the views with these tags in turn, as a user does, letting the screen settle after each. */
    void press(String... tags) {
        for (String tag : tags) {
            find(v -> tag.equals(v.getTag())).performClick();
            run.settle();
        }
    }

    /** The first view on screen that matches. */
    View find(java.util.function.Predicate<View> match) {
        List<View> found = findAll(match);
        return found.isEmpty() ? null : found.get(0);
    }

    List<View> findAll(java.util.function.Predicate<View> match) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) collect(root, match, found);
        return found;
    }

    private static void collect(View v, java.util.function.Predicate<View> match, List<View> found) {
        if (match.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), match, found);
        }
    }

    static boolean tagged(View v, String part) {
        return v.getTag() instanceof String && ((String) v.getTag()).contains(part);
    }

    @Override
    public void close() throws Exception {
        ssdp.close();
        remote.shutdown();
        description.shutdown();
        servers.shutdown();
    }
}

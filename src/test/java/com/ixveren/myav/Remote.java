package com.ixveren.myav;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The remote-control jobs' own screen helper: finds the views the program built (window and popups) and presses them. */
final class Remote {
    final AppRun run;

    Remote(AppRun run) {
        this.run = run;
    }

    static final String DENON_DESCRIPTION = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Living Room</friendlyName>"
            + "<manufacturer>Denon</manufacturer><modelName>AVR-X2400H</modelName><modelNumber>X2400H</modelNumber>"
            + "<serialNumber>AMW1234567890</serialNumber><UDN>uuid:5f9ec1b3-ed59-1900-4530-0005cd4f2a11</UDN></device></root>";

    /**
     * A Denon receiver on loopback, found as a user's phone finds it: it answers the SSDP search with its description's
     * LOCATION (served by web), and listens for control on TCP 23, answering with answer. Returns the control listener.
     */
    static Loopback denon(okhttp3.mockwebserver.MockWebServer web, java.util.function.Function<String, String> answer) throws Exception {
        for (int i = 0; i < 5; i++) web.enqueue(new okhttp3.mockwebserver.MockResponse().setBody(DENON_DESCRIPTION)
                .setHeader("Content-Type", "text/xml"));
        web.start(java.net.InetAddress.getByName("127.0.0.1"), 8080);
        Loopback.ssdp("http://127.0.0.1:8080/description.xml", "5f9ec1b3-ed59-1900-4530-0005cd4f2a11", "");
        return Loopback.tcp(23, answer);
    }

    static final String SAMSUNG_DESCRIPTION = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>[TV] Samsung 7 Series (55)</friendlyName>"
            + "<manufacturer>Samsung Electronics</manufacturer><modelName>UE55NU7400</modelName><modelNumber>AllShare1.0</modelNumber>"
            + "<UDN>uuid:0a4f1d2c-00c8-1000-8d3a-5c497d1e2f30</UDN></device></root>";

    /**
     * A Samsung TV on loopback, found by SSDP (its reply carries its WAKEUP MAC 5c:49:7d:1e:2f:30, its description is
     * served by web), with its remote-control WebSocket on port 8001 (tv): every frame it receives goes to frames.
     */
    static void samsung(okhttp3.mockwebserver.MockWebServer web, okhttp3.mockwebserver.MockWebServer tv,
            java.util.concurrent.BlockingQueue<String> frames) throws Exception {
        for (int i = 0; i < 5; i++) web.enqueue(new okhttp3.mockwebserver.MockResponse().setBody(SAMSUNG_DESCRIPTION)
                .setHeader("Content-Type", "text/xml"));
        web.start(java.net.InetAddress.getByName("127.0.0.1"), 8080);
        for (int i = 0; i < 5; i++) {
            tv.enqueue(new okhttp3.mockwebserver.MockResponse().withWebSocketUpgrade(new okhttp3.WebSocketListener() {
                @Override
                public void onOpen(okhttp3.WebSocket socket, okhttp3.Response response) {
                    socket.send("{\"event\":\"ms.channel.connect\",\"data\":{}}");
                }

                @Override
                public void onMessage(okhttp3.WebSocket socket, String text) {
                    frames.add(text);
                }
            }));
        }
        tv.start(java.net.InetAddress.getByName("127.0.0.1"), 8001);
        Loopback.ssdp("http://127.0.0.1:8080/dmr.xml", "0a4f1d2c-00c8-1000-8d3a-5c497d1e2f30", "WAKEUP: MAC=5c:49:7d:1e:2f:30;Timeout=10\r\n");
    }

    /** After start(): the OS runs the services MyAV started, discovery installs the device, and its remote shows (the view tagged key). */
    Remote remoteShows(Object key) throws Exception {
        runStartedServices();
        if (await(key, 40000) == null) throw new AssertionError("the remote did not show " + key + ":\n" + dump());
        run.settle();
        return this;
    }

    /** The phone as the OS gives it: a real phone has an Android ID (Robolectric leaves it unset); then MyAV launched, EULA agreed. */
    static Remote start() {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "8af3c2d1e5b74f09");
        return new Remote(AppRun.launch().agreeEula());
    }

    List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) roots.add(wm.getRootView(name));
        return roots;
    }

    /** The shown view carrying this tag (else this content description), in any window (activity, dialog, popup), last window first. */
    View tagged(Object tag) {
        List<View> roots = roots();
        for (boolean byTag : new boolean[] {true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), tag, byTag);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View find(View v, Object tag, boolean byTag) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (byTag ? tag.equals(v.getTag()) : tag.equals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), tag, byTag);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits (running the main looper) until a view with this tag shows. */
    View await(Object tag, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        View v;
        while ((v = tagged(tag)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return v;
    }

    /** The user's tap on the view with this tag. */
    Remote press(Object tag) throws InterruptedException {
        View v = await(tag, 20000);
        if (v == null) throw new AssertionError("no view tagged " + tag + " on screen:\n" + dump());
        v.performClick();
        run.settle();
        return this;
    }

    /** Runs every service MyAV asked the OS to start (UpnpListener, MdnsListener, ...), as the OS does. */
    @SuppressWarnings("unchecked")
    Remote runStartedServices() throws Exception {
        android.content.Intent intent;
        while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> type =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        return this;
    }

    /** The user's typing into the EditText with this id. */
    Remote type(int id, String text) {
        android.widget.EditText e = run.activity.findViewById(id);
        e.setText(text);
        return this;
    }

    /** The user's finger on the view with this tag: down, held for the given time (the app's looper running), up. */
    Remote hold(Object tag, long millis) throws InterruptedException {
        View v = await(tag, 20000);
        if (v == null) throw new AssertionError("no view tagged " + tag + " on screen:\n" + dump());
        long down = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (long held = 0; held < millis; held += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the phone's clock runs while held
            Thread.sleep(20); // and the command threads send
        }
        long up = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        run.settle();
        return this;
    }

    String dump() {
        StringBuilder sb = new StringBuilder();
        for (View r : roots()) dump(r, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String ind, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append(ind).append(v.getClass().getSimpleName()).append(" id=").append(v.getId()).append(" tag=").append(v.getTag()).append(v.getContentDescription() != null ? " desc=" + v.getContentDescription() : "")
                .append(shadowOf(v).getOnClickListener() != null ? " click=" + shadowOf(v).getOnClickListener().getClass().getSimpleName() : "")
                .append(shadowOf(v).getOnTouchListener() != null ? " touch=" + shadowOf(v).getOnTouchListener().getClass().getSimpleName() : "")
                .append(v instanceof TextView ? " text=" + ((TextView) v).getText() : "").append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ", sb);
        }
    }
}

package com.ixveren.myav;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveren.myav.DeviceDiscovery.UpnpListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The LAN around the phone for issue 11's tests: UPnP devices answering MyAV's M-SEARCH, and what the OS does. */
final class Lan {
    private Lan() {
    }

    /** The phone's own Android ID, which the OS always holds. */
    static void phoneHasAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1d7e5b4a60");
    }

    /**
     * UPnP devices on this machine: a listener on the SSDP port that answers each M-SEARCH, as each device does,
     * with one unicast reply per device (uuid and description path) to the searching socket.
     */
    static Loopback ssdp(int httpPort, String... uuidAndPath) throws Exception {
        Loopback ssdp = Loopback.udp(1900, q -> null);
        Thread answer = new Thread(() -> {
            int seen = 0;
            try (DatagramSocket s = new DatagramSocket()) {
                while (true) {
                    Thread.sleep(200);
                    if (ssdp.received.length() == seen) continue;
                    seen = ssdp.received.length();
                    for (int i = 0; i < uuidAndPath.length; i += 2) {
                        byte[] b = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://127.0.0.1:" + httpPort
                                + uuidAndPath[i + 1] + "\r\nSERVER: Linux/4.9 UPnP/1.0\r\nST: upnp:rootdevice\r\nUSN: uuid:" + uuidAndPath[i]
                                + "::upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
                        s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 64965));
                    }
                }
            } catch (Exception e) {
                // test over
            }
        });
        answer.setDaemon(true);
        answer.start();
        return ssdp;
    }

    /** Runs the UPnP listener service the app asked the OS to start, as the OS does. */
    static void startUpnpListener(AppRun run) {
        Intent intent;
        while ((intent = shadowOf(run.activity.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(UpnpListener.class.getName())) {
                Robolectric.buildService(UpnpListener.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** A view with this tag on screen or in the popup on top. */
    static View find(AppRun run, Object tag) {
        View v = null;
        if (MyAV.popupWindow != null && MyAV.popupWindow.isShowing()) v = MyAV.popupWindow.getContentView().findViewWithTag(tag);
        return v != null ? v : run.activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Waits (running the app) until a view with this tag shows, then taps it. */
    static void tap(AppRun run, Object tag) {
        View v = null;
        for (long end = System.currentTimeMillis() + 30000; v == null && System.currentTimeMillis() < end; ) {
            run.settle();
            v = find(run, tag);
        }
        if (v == null) throw new AssertionError("no view tagged " + tag + " on " + run.texts() + " / " + popupTexts());
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else { // a finger down and up on it
            long t = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
        }
        run.settle();
    }

    /** The texts in the popup on top. */
    static List<String> popupTexts() {
        List<String> texts = new ArrayList<>();
        if (MyAV.popupWindow != null && MyAV.popupWindow.isShowing()) collect(MyAV.popupWindow.getContentView(), texts);
        return texts;
    }

    static String text(AppRun run, int id) {
        View v = run.activity.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}

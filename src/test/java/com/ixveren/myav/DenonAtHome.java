package com.ixveren.myav;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/**
 * A Denon AVR-X2400H on this machine (its telnet control port 23 and its web port 80), installed into MyAV the way
 * a user does it: Settings, Manual IP add, AVR, DENON, AVRX2400H, 127.0.0.1, Connect, then home.
 */
final class DenonAtHome implements AutoCloseable {
    /** What arrived on the control port, as text. */
    final StringBuffer received = new StringBuffer();
    /** Control connections the app holds open now. */
    final AtomicInteger connections = new AtomicInteger();
    private final ServerSocket control = new ServerSocket();
    final MockWebServer web = new MockWebServer();

    DenonAtHome() throws Exception {
        control.setReuseAddress(true);
        control.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 23));
        Thread accept = new Thread(() -> {
            while (!control.isClosed()) {
                try {
                    Socket client = control.accept();
                    connections.incrementAndGet();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/goform/formMainZone_MainZoneXml.xml")) return new MockResponse().setResponseCode(404);
                return new MockResponse().setBody("<?xml version=\"1.0\"?><root><device><friendlyName>Living Room AVR</friendlyName>"
                        + "<manufacturer>Denon</manufacturer><modelName>AVR-X2400H</modelName><modelNumber>AVRX2400H</modelNumber>"
                        + "<UDN>uuid:5f9ec1b3-ed59-1900-4530-0005cd8a1b2c</UDN></device></root>");
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 80);
    }

    private void serve(Socket client) {
        try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                String chunk = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
                received.append(chunk);
                StringBuilder reply = new StringBuilder();
                if (chunk.contains("PW?")) reply.append("PWON\r");
                if (chunk.contains("MV?")) reply.append("MV45\r");
                if (chunk.contains("MU?")) reply.append("MUOFF\r");
                if (chunk.contains("SI?")) reply.append("SIDVD\r");
                out.write(reply.toString().getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            connections.decrementAndGet();
        }
    }

    /** Waits until the receiver has been sent the expected text; returns all it was sent. */
    String await(String expected, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (received.indexOf(expected) < 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        return received.toString();
    }

    /** Waits until the app holds no control connection open; returns how many are still open. */
    int awaitClosed(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (connections.get() > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        return connections.get();
    }

    /** The phone's own Android id, as every real phone has one. */
    static void phoneHasAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** MyAV launched, EULA agreed, and this receiver added through the manual IP screens; returns on its remote. */
    AppRun install() throws Exception {
        phoneHasAndroidId();
        AppRun run = AppRun.launch().agreeEula();
        click(run, tag(run, "SETTINGS-ADV"));
        click(run, tag(run, "MANIP"));
        click(run, tag(run, "AVR"));
        click(run, desc(run, "MAKESELECTED%%DENON"));
        click(run, desc(run, "MODELSELECTED%%AVRX2400H"));
        ((EditText) run.activity.findViewById(60001)).setText("127");
        ((EditText) run.activity.findViewById(60002)).setText("0");
        ((EditText) run.activity.findViewById(60003)).setText("0");
        ((EditText) run.activity.findViewById(60004)).setText("1");
        click(run, desc(run, "CONNECT%%DENON%%AVRX2400H"));
        for (int i = 0; i < 10 && !run.texts().toString().contains("Checking for live uPnP"); i++) run.settle();
        Thread.sleep(5000); // the connect screen looks for the device's reply for a few seconds
        run.settle();
        click(run, tag(run, "MENUBACK"));
        click(run, tag(run, "AVHOME"));
        for (int i = 0; i < 20 && run.activity.findViewById(50001) == null; i++) {
            Thread.sleep(500);
            run.settle();
        }
        return run;
    }

    static View tag(AppRun run, String tag) {
        return run.activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    static View desc(AppRun run, String description) {
        return desc(run.activity.getWindow().getDecorView(), description);
    }

    private static View desc(View v, String description) {
        if (v.getContentDescription() != null && v.getContentDescription().toString().equals(description)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = desc(((ViewGroup) v).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(AppRun run, View v) {
        if (v == null) throw new AssertionError("no such view on screen: " + run.texts());
        v.performClick();
        run.settle();
    }

    @Override
    public void close() throws Exception {
        control.close();
        web.shutdown();
    }
}

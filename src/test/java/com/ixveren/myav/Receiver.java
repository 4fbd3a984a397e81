package com.ixveren.myav;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings tests' device: a Denon receiver on loopback that answers MyAV's SSDP search, serves its
 * description and listens on its control port, so the app adds it as a user's discovery does.
 */
final class Receiver implements Closeable {
    static final String DESCRIPTION = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Living Room</friendlyName>"
            + "<manufacturer>Denon</manufacturer><modelName>AVR-X2400H</modelName><modelNumber>X2400H</modelNumber>"
            + "<serialNumber>AMW1234567890</serialNumber><UDN>uuid:5f9ec1b3-ed59-1900-4530-0005cd4f2a11</UDN></device></root>";

    final MockWebServer web = new MockWebServer();
    final Loopback control;
    final Loopback ssdp;

    Receiver() throws Exception {
        this(null);
    }

    /** The receiver answering what reaches its control port with answer (null: it answers nothing). */
    Receiver(Function<String, String> answer) throws Exception {
        for (int i = 0; i < 5; i++) web.enqueue(new MockResponse().setBody(DESCRIPTION).setHeader("Content-Type", "text/xml"));
        web.start(InetAddress.getByName("127.0.0.1"), 8080);
        control = Loopback.tcp(23, answer);
        ssdp = Loopback.ssdp("http://127.0.0.1:8080/description.xml", "5f9ec1b3-ed59-1900-4530-0005cd4f2a11", "");
    }

    /** Launches MyAV, answers the EULA, runs the services it starts as the OS does, and waits for the receiver's remote. */
    AppRun launchAndDiscover() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        assertTrue("the receiver's remote shows", waitFor(run, 40000, () -> tagged(run, "SISAT/CBL") != null));
        run.settle();
        return run;
    }

    static boolean waitFor(AppRun run, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    static View tagged(AppRun run, Object tag) {
        return run.activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Override
    public void close() throws java.io.IOException {
        ssdp.close();
        control.close();
        web.shutdown();
    }
}

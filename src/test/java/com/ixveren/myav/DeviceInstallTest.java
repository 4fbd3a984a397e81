package com.ixveren.myav;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.ixveren.myav.DeviceDiscovery.UpnpListener;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J12: two receivers found (a Denon on 127.0.0.1 and an Onkyo on 127.0.0.2) are offered in the picker and the one picked
 * is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInstallTest {

    static final String ONKYO = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Den</friendlyName>"
            + "<manufacturer>ONKYO</manufacturer><modelName>TX-NR676</modelName><modelNumber>TX-NR676</modelNumber>"
            + "<UDN>uuid:0009b0ab-cdef-1000-8000-0009b0abcdef</UDN></device></root>";

    static String reply(String host, String uuid) {
        return "HTTP/1.1 200 OK\r\nLOCATION: http://" + host + ":8080/description.xml\r\nST: upnp:rootdevice\r\nUSN: uuid:" + uuid
                + "::upnp:rootdevice\r\n\r\n";
    }

    static MockWebServer description(String xml, CountDownLatch bothAsked) {
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                bothAsked.countDown();
                bothAsked.await(30, TimeUnit.SECONDS);
                return new MockResponse().setBody(xml);
            }
        });
        return web;
    }

    @Test
    public void twoReceiversFoundAreOfferedAndThePickedOneIsInstalled() throws Exception {
        // two receivers on one network: each answers the phone's searches, and each serves its description once the app
        // has asked both, so the app records the two together whatever the machine's speed
        CountDownLatch bothAsked = new CountDownLatch(2);
        MockWebServer denonWeb = description(SsdpDiscoveryTest.DESCRIPTION, bothAsked);
        denonWeb.start(InetAddress.getByName("127.0.0.1"), 8080);
        MockWebServer onkyoWeb = description(ONKYO, bothAsked);
        onkyoWeb.start(InetAddress.getByName("127.0.0.2"), 8080);
        Loopback denonControl = Loopback.tcp(23, null);
        DatagramSocket onkyoSsdp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0));
        // both answer the same search, once the app's SSDP listener is up, each from its own address
        Loopback ssdp = Loopback.udp(1900, search -> {
            if (UpnpListener.multicastSocket == null) return null;
            try {
                Thread.sleep(300);
                byte[] onkyo = reply("127.0.0.2", "0009b0ab-cdef-1000-8000-0009b0abcdef").getBytes(StandardCharsets.ISO_8859_1);
                onkyoSsdp.send(new DatagramPacket(onkyo, onkyo.length, InetAddress.getByName("127.0.0.1"), 64965));
            } catch (Exception e) {
                return null;
            }
            return reply("127.0.0.1", "5f9ec1b3-ed59-1900-4530-0005cd4f2a11");
        });
        try {
            AppRun run = AppRun.launch().agreeEula();
            DiscoveryRun.runStartedServices();
            View screen = run.activity.getWindow().getDecorView();
            assertTrue("the picker offers the receivers", DiscoveryRun.waitFor(run, 40000,
                    () -> screen.findViewWithTag("PRODUCTPICKED-0-0") != null || screen.findViewWithTag("PRODUCTPICKED-0-1") != null));
            assertTrue(run.texts().contains("Multiple AV Receivers Found!"));
            View denon = null;
            for (int i = 0; i < 2; i++) {
                View row = screen.findViewWithTag("PRODUCTPICKED-0-" + i);
                assertNotNull(row);
                if (DiscoveryRun.texts(row).contains("DENON AVRX2400H")) denon = row;
                else assertTrue(DiscoveryRun.texts(row), DiscoveryRun.texts(row).contains("ONKYO TXNR676"));
            }
            assertNotNull("the Denon is offered", denon);

            denon.performClick(); // installs it and recreates the activity
            assertTrue("the picked receiver's remote shows",
                    DiscoveryRun.waitFor(run, 30000, () -> run.controller.get().getWindow().getDecorView().findViewWithTag("SISAT/CBL") != null));
            assertFalse("not the other one's", run.controller.get().getWindow().getDecorView().findViewWithTag("SLI01") != null);
        } finally {
            ssdp.close();
            onkyoSsdp.close();
            denonControl.close();
            denonWeb.shutdown();
            onkyoWeb.shutdown();
        }
    }
}

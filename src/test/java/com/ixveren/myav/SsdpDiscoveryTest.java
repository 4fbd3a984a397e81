package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: an SSDP search finds a Denon receiver on loopback, its description is read and the receiver is added. */
@RunWith(RobolectricTestRunner.class)
public class SsdpDiscoveryTest {

    static final String DESCRIPTION = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Living Room</friendlyName>"
            + "<manufacturer>Denon</manufacturer><modelName>AVR-X2400H</modelName><modelNumber>X2400H</modelNumber>"
            + "<serialNumber>AMW1234567890</serialNumber><UDN>uuid:5f9ec1b3-ed59-1900-4530-0005cd4f2a11</UDN></device></root>";

    @Test
    public void mSearchReplyLeadsToTheDescriptionAndTheReceiverIsAdded() throws Exception {
        MockWebServer web = new MockWebServer();
        for (int i = 0; i < 5; i++) web.enqueue(new MockResponse().setBody(DESCRIPTION)
                .setHeader("Content-Type", "text/xml"));
        web.start(InetAddress.getByName("127.0.0.1"), 8080);
        Loopback control = Loopback.tcp(23, null);
        Loopback ssdp = Loopback.ssdp("http://127.0.0.1:8080/description.xml", "5f9ec1b3-ed59-1900-4530-0005cd4f2a11", "");
        try {
            AppRun run = AppRun.launch().agreeEula();
            DiscoveryRun.runStartedServices();

            String search = ssdp.await("ST: upnp:rootdevice", 15000);
            assertTrue(search, search.startsWith("M-SEARCH * HTTP/1.1\r\nMan: \"ssdp:discover\"\r\nMX: 3\r\n"));
            RecordedRequest get = web.takeRequest(20, TimeUnit.SECONDS);
            assertEquals("/description.xml", get.getPath());
            assertTrue("the receiver's remote, with its inputs, shows",
                    DiscoveryRun.waitFor(run, 30000, () -> run.activity.getWindow().getDecorView().findViewWithTag("SISAT/CBL") != null));
            assertTrue(run.texts().containsAll(java.util.Arrays.asList("CBL/SAT", "Blu-ray", "Game", "Vol +")));
        } finally {
            ssdp.close();
            control.close();
            web.shutdown();
        }
    }
}

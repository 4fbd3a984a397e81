package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: the feedback thread asks the receiver its status questions and shows the answers on the remote. */
@RunWith(RobolectricTestRunner.class)
public class StatusFeedbackTest {
    static final String AVR_UUID = "5f9ec1b3-ed59-1900-4530-0005cd000001";

    static MockWebServer description() throws Exception {
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (!r.getPath().equals("/description.xml")) return new MockResponse().setResponseCode(404);
                return new MockResponse().setBody("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                        + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Living Room AVR</friendlyName>"
                        + "<manufacturer>Denon</manufacturer><modelName>AVR-X2400H</modelName><modelNumber>X2400</modelNumber>"
                        + "<UDN>uuid:" + AVR_UUID + "</UDN></device></root>");
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 8080);
        return web;
    }

    @Test
    public void theReceiversPowerVolumeAndInputShowOnItsRemote() throws Exception {
        String[] input = {"SAT/CBL"};
        Lan.phoneHasAndroidId();
        try (Loopback ssdp = Lan.ssdp(8080, AVR_UUID, "/description.xml");
             Loopback avr = Loopback.tcp(23, q -> {
                 if (q.contains("SIGAME")) input[0] = "GAME";
                 StringBuilder a = new StringBuilder();
                 if (q.contains("PW?")) a.append("PWON\r");
                 if (q.contains("MV?")) a.append("MV45\rMVMAX 98\r");
                 if (q.contains("MU?")) a.append("MUOFF\r");
                 if (q.contains("SI?") || q.contains("SIGAME")) a.append("SI").append(input[0]).append("\r");
                 return a.length() > 0 ? a.toString() : null;
             })) {
            MockWebServer web = description();
            AppRun run = AppRun.launch().agreeEula();
            Lan.startUpnpListener(run);
            avr.await("SI?", 30000);
            run.settle();
            run.activity.findViewById(72004).performClick(); // the Game input
            avr.await("SIGAME", 10000);
            for (long end = System.currentTimeMillis() + 45000; System.currentTimeMillis() < end
                    && !"Game".equals(String.valueOf(Lan.text(run, 50028)).trim()); ) {
                run.settle();
            }
            String asked = avr.received.toString();

            assertTrue("the remote asks power, volume, mute and input: " + asked,
                    asked.contains("PW?\r") && asked.contains("MV?\r") && asked.contains("MU?\r") && asked.contains("SI?\r"));
            assertEquals("volume", "45", Lan.text(run, 50026));
            assertEquals("input", "Game", String.valueOf(Lan.text(run, 50028)).trim());
            web.shutdown();
        }
    }
}

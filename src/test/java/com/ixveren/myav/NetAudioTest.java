package com.ixveren.myav;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J29: the user picks the receiver's Network input and MyAV browses its network audio over the receiver's web API. */
@RunWith(RobolectricTestRunner.class)
public class NetAudioTest {

    @Test
    public void theNetworkInputOpensTheReceiversNetAudioBrowser() throws Exception {
        Lan.phoneHasAndroidId();
        List<String> asked = new CopyOnWriteArrayList<>();
        MockWebServer receiverWeb = new MockWebServer();
        receiverWeb.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                asked.add(r.getRequestLine() + " " + r.getBody().readUtf8());
                if (!r.getPath().equals("/goform/AppCommand.xml")) return new MockResponse().setResponseCode(404);
                return new MockResponse().setBody("<?xml version=\"1.0\" encoding=\"utf-8\"?><rx><cmd>"
                        + "<text id=\"title\">Favorites</text><text id=\"layer\">browse</text><text id=\"playmode\">stop</text><text id=\"status\">ok</text>"
                        + "<text id=\"line0\" flag=\"d\">Jazz Stations</text><text id=\"line1\" flag=\"m\">Radio Paradise</text>"
                        + "<listmax>2</listmax><listpos>1</listpos><chkmusic>1</chkmusic><chkselect>1</chkselect><cursorpos>0</cursorpos><maxline>8</maxline>"
                        + "</cmd></rx>");
            }
        });
        receiverWeb.start(InetAddress.getByName("127.0.0.1"), 80);
        MockWebServer web = StatusFeedbackTest.description();
        try (Loopback ssdp = Lan.ssdp(8080, StatusFeedbackTest.AVR_UUID, "/description.xml");
             Loopback avr = Loopback.tcp(23, q -> q.contains("PW?") ? "PWON\r" : null)) {
            AppRun run = AppRun.launch().agreeEula();
            Lan.startUpnpListener(run);
            avr.await("PW?", 30000);
            run.settle();
            run.activity.findViewById(72005).performClick(); // the Network input
            for (long end = System.currentTimeMillis() + 15000; !asked.toString().contains("SetNetAudioLineScroll")
                    && System.currentTimeMillis() < end; ) {
                run.settle();
            }
            assertNotNull("the receiver's net audio player opens", Lan.find(run, "VIEWER"));
            String posts = asked.toString();
            assertTrue(posts, posts.contains("POST /goform/AppCommand.xml") && posts.contains("<cmd id=\"1\">GetNetAudioStatus</cmd>"));
            assertTrue("the list is scrolled to the receiver's cursor: " + posts, posts.contains("SetNetAudioLineScroll"));
        } finally {
            web.shutdown();
            receiverWeb.shutdown();
        }
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J29: the user picks the receiver's Network input, sees the receiver's net audio lines, taps one to select it and plays. */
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
                return new MockResponse().setBody("<?xml version=\"1.0\" encoding=\"utf-8\"?><rx><cmd><type>browse</type>"
                        + "<text id=\"scridValue\">1</text><text id=\"scrid\">browse</text><text id=\"sourceicon\">favorites</text><text id=\"title\">Favorites</text>"
                        + "<text id=\"line0\" flag=\"d\">Jazz Stations</text><text id=\"line1\" flag=\"p\">Radio Paradise</text>"
                        + "<playstatus>0</playstatus><playcontents>0</playcontents><listmax>2</listmax><listposition>1</listposition>"
                        + "<repeat>0</repeat><shuffle>0</shuffle>"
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
            // the receiver's lines are drawn as tiles tagged "line----flag"
            View station = null;
            for (long end = System.currentTimeMillis() + 30000; station == null && System.currentTimeMillis() < end; ) {
                run.settle();
                station = Lan.find(run, "1----p");
            }
            assertNotNull("the receiver's net audio player opens", Lan.find(run, "VIEWER"));
            String posts = asked.toString();
            assertTrue(posts, posts.contains("POST /goform/AppCommand.xml") && posts.contains("<cmd id=\"1\">GetNetAudioStatus</cmd>"));
            View folder = Lan.find(run, "0----d");
            assertNotNull("the station line is drawn: " + Lan.popupTexts(), station);
            assertNotNull("the folder line is drawn", folder);
            List<String> shown = new java.util.ArrayList<>();
            for (View line : new View[]{folder, station}) {
                shown.add(((TextView) ((ViewGroup) line).getChildAt(1)).getText().toString());
            }
            assertEquals(Arrays.asList("Jazz Stations", "Radio Paradise"), shown);
            station.performClick();
            // the tap moves the receiver's cursor from line 1 to line 2 and selects it
            for (long end = System.currentTimeMillis() + 15000; !asked.toString().contains("CurRight")
                    && System.currentTimeMillis() < end; ) {
                run.settle();
            }
            posts = asked.toString();
            assertTrue("the cursor is moved down one line: " + posts, posts.contains("SetNetAudioLineScroll</cmd>\n<direction>0</direction>\n<value>1</value>"));
            assertTrue("the line is selected: " + posts, posts.contains("GET /goform/formiPhoneAppNetAudioCommand.xml?CurRight"));

            Lan.tap(run, "NETPLAY"); // the player's play key
            String sent = avr.await("NS9A\r", 10000);
            assertTrue("the play key reaches the receiver: " + sent, sent.contains("NS9A\r"));
        } finally {
            web.shutdown();
            receiverWeb.shutdown();
        }
    }
}

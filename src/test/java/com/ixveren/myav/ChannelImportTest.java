package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J31: a set-top box answers MyAV's channel-list poll with its own list, which MyAV imports and shows; a tap tunes it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelImportTest {

    @Test
    public void theBoxAnswersTheChannelPollAndItsChannelsAreShown() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        List<String> posted = Collections.synchronizedList(new ArrayList<>());
        Dispatcher roku = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                asked.add(r.getPath());
                if (r.getMethod().equals("POST")) posted.add(r.getPath());
                if (r.getPath().equals("/")) {
                    return new MockResponse().setHeader("Content-Type", "text/xml").setBody(RemoteKeyRokuTest.ROKU);
                }
                if (r.getPath().equals("/query/tv-channels")) {
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"channels\":["
                            + "{\"id\":\"4164\",\"number\":\"101\",\"name\":\"BBC One\",\"type\":\"tv\"},"
                            + "{\"id\":\"4165\",\"number\":\"102\",\"name\":\"BBC Two\",\"type\":\"tv\"},"
                            + "{\"id\":\"2306\",\"number\":\"104\",\"name\":\"Channel 4\",\"type\":\"tv\"}]}");
                }
                return new MockResponse();
            }
        };
        try (TvRig tv = new TvRig("GB", null, roku, 8060)) {
            tv.start();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---")) != null);
            System.out.println("J31 import asked " + asked + " tiles " + ChannelListTest.shown(tv));
            assertTrue(asked.toString(), asked.contains("/query/tv-channels"));
            assertEquals("BBC One,BBC Two,Channel 4,", ChannelListTest.shown(tv));

            // ECP tunes a Roku TV's tuner input to a channel by its number
            tv.find(v -> TvRig.tagged(v, "---CHSEND---104---")).performClick();
            tv.waitFor(() -> posted.contains("/launch/tvinput.dtv?ch=104"));
            assertTrue(posted.toString(), posted.contains("/launch/tvinput.dtv?ch=104"));
        }
    }
}

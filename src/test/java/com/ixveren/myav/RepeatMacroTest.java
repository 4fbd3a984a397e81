package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: holding a repeating key sends its command again and again until the finger lifts. */
@RunWith(RobolectricTestRunner.class)
public class RepeatMacroTest {

    static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }

    @Test
    public void holdingVolumeUpRepeatsItUntilReleased() throws Exception {
        Loopback denon = Remote.denon(new MockWebServer(), null);
        Remote remote = Remote.start().remoteShows("VOLUP");

        remote.hold("VOLUP", 1000);
        Thread.sleep(500);
        int held = count(denon.received.toString(), "MVUP\r");
        assertTrue("sent " + held + " times in a 1 s hold at a 200 ms repeat", held >= 4 && held <= 7);

        Thread.sleep(1000);
        assertTrue("nothing more after the finger lifts", count(denon.received.toString(), "MVUP\r") == held);
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19, macro: a key whose code holds several commands joined by ",@" sends them one after another. */
@RunWith(RobolectricTestRunner.class)
public class RepeatMacroSequenceTest {

    @Test
    public void macroKeySendsItsCommandsInOrder() throws Exception {
        Loopback denon = Remote.denon(new MockWebServer(), null);
        Remote remote = Remote.start().remoteShows("CURSORUP");
        denon.received.setLength(0);

        remote.press("MOVIENIGHT");

        String got = denon.await("MSMOVIE\r", 5000).replaceAll("(PW|MV|MU|SI)\\?\r", "");
        assertTrue(got.replace("\r", "<CR>"), got.contains("PWON\rSIBD\rMSMOVIE\r"));
    }
}

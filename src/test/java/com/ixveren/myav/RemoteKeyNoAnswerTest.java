package com.ixveren.myav;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18, a device that does not answer (own class: MyAV keeps static state, each class gets a fresh JVM). */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeyNoAnswerTest {

    /** Once for the issue: the receiver is found but does not answer on its control port; its keys go nowhere, the remote stays. */
    @Test
    public void receiverThatDoesNotAnswerLeavesTheRemoteUsable() throws Exception {
        Remote.denon(new MockWebServer(), null).close();
        Remote remote = Remote.start().remoteShows("CURSORUP");

        remote.press("CURSORUP").press("SIBD");

        assertNull("no error dialog", remote.run.dialog());
        assertNotNull("the receiver's remote still shows", remote.tagged("CURSORUP"));
        assertTrue(remote.run.texts().containsAll(java.util.Arrays.asList("CBL/SAT", "Blu-ray", "Vol +")));
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: the user plays a folder on the TV and leaves MyAV; the TransInfo service moves the TV to the next track when one ends. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {

    @Test
    public void leavingTheAppHandsTheQueueToTransInfoWhichPlaysTheNextTrack() throws Exception {
        Lan.phoneHasAndroidId();
        MockWebServer web = DlnaLan.lan(true);
        try (Loopback ssdp = Lan.ssdp(8080, DlnaLan.TV, "/tv.xml", DlnaLan.SERVER, "/ms.xml")) {
            AppRun run = DlnaLan.openDlnaAndPickServer();
            Lan.tap(run, "1&lt&ptobject.container.storageFolder");
            Lan.tap(run, "22&lt&ptobject.item.audioItem.musicTrack");
            for (long end = System.currentTimeMillis() + 10000; !DlnaLan.tvAsked().contains("#Play\"") && System.currentTimeMillis() < end; ) {
                run.settle();
            }

            run.controller.pause().stop(); // the user presses Home while the TV plays
            Intent started = null;
            for (Intent i; (i = shadowOf(run.activity.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(TransInfo.class.getName())) started = i;
            }
            assertNotNull("MyAV hands its queue to TransInfo", started);
            assertEquals(2, ((List<?>) started.getSerializableExtra("nowplaying")).size());
            assertEquals("http://127.0.0.1:8080/upnp/control/AVTransport1", started.getStringExtra("mediaRendererIP"));

            DlnaLan.rendererState[0] = "STOPPED"; // the track has ended
            DlnaLan.asked.clear();
            Robolectric.buildService(TransInfo.class, started).create().startCommand(0, 1); // as the OS starts it
            String tv = "";
            for (long end = System.currentTimeMillis() + 20000; !tv.contains("MediaItems/23.mp3") && System.currentTimeMillis() < end; ) {
                Thread.sleep(250);
                tv = DlnaLan.tvAsked();
            }
            assertTrue("TransInfo asks the transport state: " + tv, tv.contains("#GetTransportInfo\""));
            assertTrue("and sets the next track: " + tv, tv.contains("<CurrentURI>http://127.0.0.1:8080/MediaItems/23.mp3</CurrentURI>")
                    && tv.contains("restricted=\"true\"&gt;"));
            for (long end = System.currentTimeMillis() + 5000; !DlnaLan.tvAsked().contains("#Play\"") && System.currentTimeMillis() < end; ) {
                Thread.sleep(250);
            }
            assertTrue(DlnaLan.tvAsked(), DlnaLan.tvAsked().contains("#Play\""));
            TransInfo.transportPolling = true;
        } finally {
            web.shutdown();
        }
    }
}

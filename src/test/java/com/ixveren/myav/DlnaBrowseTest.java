package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27: on a TV's remote the user opens DLNA, picks the media server, browses a folder and plays a track on the TV. */
@RunWith(RobolectricTestRunner.class)
public class DlnaBrowseTest {

    @Test
    public void browseTheServersMusicFolderAndPlayATrackOnTheTv() throws Exception {
        Lan.phoneHasAndroidId();
        MockWebServer web = DlnaLan.lan(true);
        try (Loopback ssdp = Lan.ssdp(8080, DlnaLan.TV, "/tv.xml", DlnaLan.SERVER, "/ms.xml")) {
            AppRun run = DlnaLan.openDlnaAndPickServer();
            assertTrue(run.texts().toString(), run.texts().contains("Music"));
            Lan.tap(run, "1&lt&ptobject.container.storageFolder");
            assertTrue(run.texts().toString(), run.texts().contains("Blue in Green"));
            Lan.tap(run, "22&lt&ptobject.item.audioItem.musicTrack");

            String browsed = DlnaLan.asked.toString();
            assertTrue(browsed, browsed.contains("#Browse\" ") && browsed.contains("<ObjectID>0</ObjectID>") && browsed.contains("<ObjectID>1</ObjectID>"));
            for (long end = System.currentTimeMillis() + 15000; !DlnaLan.tvAsked().contains("#GetTransportInfo\"")
                    && System.currentTimeMillis() < end; ) {
                run.settle();
            }
            String tv = DlnaLan.tvAsked();
            assertTrue(tv, tv.contains("#SetAVTransportURI\"") && tv.contains("<CurrentURI>http://127.0.0.1:8080/MediaItems/22.mp3</CurrentURI>"));
            assertTrue(tv, tv.indexOf("#Play\"") > tv.indexOf("#SetAVTransportURI\""));
            assertTrue("the transport state is polled: " + tv, tv.contains("#GetTransportInfo\""));
            assertTrue("album art fetched", browsed.contains("/AlbumArt/22.jpg"));
            assertTrue(run.texts().toString(), run.texts().toString().contains("Title:Blue in Green"));
        } finally {
            web.shutdown();
        }
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27: a track that the server lists without album art gets none, not the art of the track listed before it. */
@RunWith(RobolectricTestRunner.class)
public class DlnaBrowseArtTest {

    @Test
    public void aTrackWithoutArtDoesNotTakeTheArtOfTheTrackBeforeIt() throws Exception {
        Lan.phoneHasAndroidId();
        MockWebServer web = DlnaLan.lan(true);
        try (Loopback ssdp = Lan.ssdp(8080, DlnaLan.TV, "/tv.xml", DlnaLan.SERVER, "/ms.xml")) {
            AppRun run = DlnaLan.openDlnaAndPickServer();
            Lan.tap(run, "1&lt&ptobject.container.storageFolder");
            assertTrue(run.texts().toString(), run.texts().contains("All Blues"));

            Map<String, String> art = new HashMap<>();
            for (List<List<String>> page : MyAV.browseCache) for (List<String> item : page) art.put(item.get(0), item.get(14));
            assertEquals("http://127.0.0.1:8080/AlbumArt/22.jpg", art.get("22"));
            assertEquals("noart", art.get("23"));
        } finally {
            web.shutdown();
        }
    }
}

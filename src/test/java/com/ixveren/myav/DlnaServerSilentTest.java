package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27, once: the media server the user picks does not answer Browse; the list stays empty and the player stays. */
@RunWith(RobolectricTestRunner.class)
public class DlnaServerSilentTest {

    @Test
    public void aServerThatDoesNotAnswerLeavesTheListEmpty() throws Exception {
        Lan.phoneHasAndroidId();
        MockWebServer web = DlnaLan.lan(false);
        try (Loopback ssdp = Lan.ssdp(8080, DlnaLan.TV, "/tv.xml", DlnaLan.SERVER, "/ms.xml")) {
            AppRun run = DlnaLan.openDlnaAndPickServer();
            Thread.sleep(4000); // the app's 3.2 s timeout
            run.settle();
            assertTrue(DlnaLan.asked.toString(), DlnaLan.asked.toString().contains("<ObjectID>0</ObjectID>"));
            assertEquals("no items", 0, ((ViewGroup) run.activity.findViewById(50100)).getChildCount());
            assertTrue("the player stays", Lan.find(run, "VIEWER") != null);
        } finally {
            web.shutdown();
        }
    }
}

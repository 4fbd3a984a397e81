package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: a search set to run at startup ends; set back to continuous, it starts again when MyAV comes back to the front. */
@RunWith(RobolectricTestRunner.class)
public class SsdpSearchAgainTest {

    @Test
    public void anEndedSearchStartsAgainWhenMyAvIsBackInFront() throws Exception {
        try (Loopback ssdp = Loopback.ssdp("http://127.0.0.1:8080/description.xml", "5f9ec1b3-ed59-1900-4530-0005cd4f2a11", "")) {
            AppRun run = AppRun.launch().agreeEula();
            assertTrue(ssdp.await("ST: upnp:rootdevice", 30000).contains("M-SEARCH"));
            SettingsHubTest.click(run, "SETTINGS-ADV");
            SettingsHubTest.click(run, "UPNPSEARCH-15");
            assertTrue("the search ends 15 s after it began", DiscoveryRun.waitFor(run, 40000, () -> MyAV.searchTimeout == 1000));

            SettingsHubTest.click(run, "UPNPSEARCH-1");
            ssdp.received.setLength(0);
            run.controller.pause().stop().start().resume();
            assertTrue("searching again", ssdp.await("M-SEARCH", 30000).contains("M-SEARCH"));
        }
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsThePhoneAndTheDeviceReportReachesItsServer() throws Exception {
        MockWebServer server = new MockWebServer(); // the country lookup and device report server, through myav.host
        for (int i = 0; i < 10; i++) server.enqueue(new MockResponse().setBody("<CountryCode>GB</CountryCode>"));
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        try {
            DenonAtHome.phoneHasAndroidId();
            AppRun run = AppRun.launch().agreeEula();
            DenonAtHome.click(run, DenonAtHome.tag(run, "SETTINGS-ADV"));
            DenonAtHome.click(run, DenonAtHome.tag(run, "ABOUT"));
            String about = run.texts().toString();
            assertTrue(about, about.contains("MyAV Universal Remote by Example Labs"));
            assertTrue(about, about.contains("Android ID= 9774d56d682e549c"));

            String report = null;
            for (RecordedRequest r; report == null && (r = server.takeRequest(30, TimeUnit.SECONDS)) != null; ) {
                if (r.getPath().equals("/countrylookup.asp")) report = URLDecoder.decode(r.getBody().readUtf8(), "UTF-8");
            }
            assertNotNull("the device report is posted", report);
            assertTrue(report, report.contains("androidid=9774d56d682e549c-"));
            assertTrue(report, report.contains("appname=com.ixveren.myav_pana_trial"));
        } finally {
            server.shutdown();
        }
    }
}

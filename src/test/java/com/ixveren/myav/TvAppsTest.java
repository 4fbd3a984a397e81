package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvAppsTest {

    @Test
    public void theTvsAppsShowAsTilesAndATapLaunchesOne() throws Exception {
        List<String> udap = Collections.synchronizedList(new ArrayList<>());
        StringBuffer more = new StringBuffer();
        Dispatcher lg = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                udap.add(r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8());
                if (r.getPath().equals("/")) {
                    return new MockResponse().setBody("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                            + "<deviceType>urn:schemas-udap:device:UDAPDevice:1</deviceType><friendlyName>LG Smart TV</friendlyName>"
                            + "<manufacturer>LG Electronics</manufacturer><modelName>42LM620T</modelName>"
                            + "<UDN>uuid:c8a7d1e0-3a44-11e1-b86c-0800200c9a66</UDN></device></root>");
                }
                if (r.getPath().startsWith("/udap/api/data?target=applist_get")) {
                    return new MockResponse().setBody("<?xml version=\"1.0\" encoding=\"utf-8\"?><envelope><dataList name=\"App List\">"
                            + "<data><auid>000000000000000000000000000e3a1b</auid><name>Netflix</name><type>2</type><icon_name>netflix.png</icon_name></data>"
                            + "<data><auid>00000000000000000000000000116c3d</auid><name>YouTube</name><type>2</type><icon_name>youtube.png</icon_name></data>"
                            + "<data><auid>0000000000000000000000000011a2c9</auid><name>BBC iPlayer</name><type>2</type><icon_name>iplayer.png</icon_name></data>"
                            + more + "</dataList></envelope>");
                }
                return new MockResponse();
            }
        };
        try (TvRig tv = new TvRig("GB", null, lg, 8080)) {
            tv.start();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSENDAPP---")) != null);
            StringBuilder names = new StringBuilder();
            for (View t : tv.findAll(v -> TvRig.tagged(v, "---CHSENDAPP---"))) {
                names.append(((TextView) ((ViewGroup) t).getChildAt(0)).getText()).append(',');
            }
            System.out.println("J34 tiles " + names + " udap " + udap);
            assertTrue(names.toString(), names.toString().contains("Netflix,YouTube,BBC iPlayer"));

            tv.find(v -> TvRig.tagged(v, "---CHSENDAPP---") && TvRig.tagged(v, "YouTube")).performClick();
            tv.waitFor(() -> udap.toString().contains("AppExecute"));
            System.out.println("J34 udap " + udap);
            assertTrue(udap.toString(), udap.contains("POST /udap/api/command <?xml version=\"1.0\" encoding=\"utf-8\"?><envelope>"
                    + "<api type=\"command\"><name>AppExecute</name><auid>00000000000000000000000000116c3d</auid>"
                    + "<appname>YouTube</appname><contentId></contentId></api></envelope>"));

            // the user installs an app on the TV, then refreshes the app list in the device's advanced menu
            more.append("<data><auid>0000000000000000000000000012f0a7</auid><name>Spotify</name><type>2</type></data>");
            tv.press("SETTINGS-MYAV", "SETTINGS-ADV");
            tv.find(v -> "APPLIST".equals(v.getTag())).performClick();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSENDAPP---") && TvRig.tagged(v, "Spotify")) != null);
            StringBuilder after = new StringBuilder();
            for (View t : tv.findAll(v -> TvRig.tagged(v, "---CHSENDAPP---"))) {
                after.append(((TextView) ((ViewGroup) t).getChildAt(0)).getText()).append(',');
            }
            assertTrue(after.toString(), after.toString().contains("Netflix,YouTube,BBC iPlayer,Spotify,"));
        }
    }
}

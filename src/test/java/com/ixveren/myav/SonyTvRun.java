package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import java.net.InetAddress;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A Sony Android TV found on the network: SSDP reply, description, TLS pairing and remote ports. */
abstract class SonyTvRun {
    static final String SSDP = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
            + "LOCATION: http://127.0.0.1:8008/ssdp/device-desc.xml\r\nSERVER: Linux/4.9 UPnP/1.0 Sony-BRAVIA/1.0\r\n"
            + "ST: upnp:rootdevice\r\nUSN: uuid:4d6f3a2c-1b2e-4c1d-9a7b-104fa8a1b2c3::upnp:rootdevice\r\n\r\n";
    static final String DESCRIPTION = "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n<device>\n"
            + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>\n<friendlyName>BRAVIA KD-49XF8096</friendlyName>\n"
            + "<manufacturer>Sony Corporation</manufacturer>\n<modelName>KD-49XF8096</modelName>\n"
            + "<UDN>uuid:4d6f3a2c-1b2e-4c1d-9a7b-104fa8a1b2c3</UDN>\n</device>\n</root>\n";
    /** Pairing request "MyAV Remote" (protocol 1, status 200), as the shipped PAIRINGSTART sends it. */
    static final String PAIRING_REQUEST = "0105000000160801100a1a0c4d79415620526f6d6f7465";

    MockWebServer description;
    Loopback ssdp;
    AndroidTv tv;

    @Before
    public void tvOnTheNetwork() throws Exception {
        description = new MockWebServer();
        for (int i = 0; i < 10; i++) description.enqueue(new MockResponse().setBody(DESCRIPTION));
        description.start(InetAddress.getByName("127.0.0.1"), 8008);
        ssdp = Loopback.udp(1900, q -> q.startsWith("M-SEARCH") ? SSDP : null);
        tv = new AndroidTv();
        // the phone's Android ID, which the OS gives every app
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f9c2a7d5e1b8c04");
    }

    @After
    public void tvOff() throws Exception {
        ssdp.close();
        tv.close();
        description.shutdown();
    }

    AppRun discoverTv() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        HueBridge.runStartedServices(run);
        String screen = HueBridge.awaitText(run, "MyAV needs to register", 40000);
        assertTrue(screen, screen.contains("MyAV needs to register with your KD49XF8096 to connect.\n Enter the code shown on the TV"));
        return run;
    }

}

package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: a found Denon receiver (protocol TCP, port 23 in myDB) is connected to and its status is asked. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void foundReceiverIsConnectedOverTcpAndPolled() throws Exception {
        // a phone always has an Android id; Robolectric's settings start without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MockWebServer web = new MockWebServer();
        for (int i = 0; i < 5; i++) web.enqueue(new MockResponse().setBody(SsdpDiscoveryTest.DESCRIPTION));
        web.start(InetAddress.getByName("127.0.0.1"), 8080);
        Loopback denon = Loopback.tcp(23, command -> command.contains("PW?") ? "PWSTANDBY\r" : null);
        Loopback ssdp = Loopback.udp(1900, search -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return null;
            }
            return "HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:8080/description.xml\r\nST: upnp:rootdevice\r\n"
                    + "USN: uuid:5f9ec1b3-ed59-1900-4530-0005cd4f2a11::upnp:rootdevice\r\n\r\n";
        });
        try {
            AppRun run = AppRun.launch().agreeEula();
            DiscoveryRun.runStartedServices();

            for (String poll : new String[] {"PW?\r", "MV?\r", "SI?\r", "MU?\r"}) {
                String received = denon.await(poll, 60000);
                assertTrue(received, received.contains(poll));
            }
        } finally {
            ssdp.close();
            denon.close();
            web.shutdown();
        }
    }
}

package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * J17: picking the Xfinity X1 model opens the cloud login; the username and password go to the login server (a
 * loopback HTTPS server whose certificate this phone trusts); a wrong password is reported and asked again, the right one
 * brings the account's X1 box, which is saved.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudLoginTest {
    /** The server's key and the phone's trust store (read as files: test resources are filtered). */
    static final String DIR = "src/test/resources/com/ixveren/myav/";

    @Test
    public void xfinityLoginReportsAWrongPasswordThenAddsTheAccountsBox() throws Exception {
        // the phone trusts the login server's certificate
        System.setProperty("javax.net.ssl.trustStore", DIR + "loopback-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(DIR + "loopback-tls.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        MockWebServer xip = new MockWebServer();
        xip.useHttps(tls.getSocketFactory(), false);
        xip.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"Incorrect username or password\"}"));
        xip.enqueue(new MockResponse().setBody("{\"consumerKey\":\"ck-5a1e\",\"consumerSecret\":\"cs-77b0\",\"greetingName\":\"Sam\"}"));
        xip.enqueue(new MockResponse().setBody("{\"account\":{\"accountId\":\"8499101234567890\"},\"devices\":[{\"name\":\"Living Room X1\","
                + "\"type\":\"X1\",\"deviceId\":\"P0123456789\",\"rtune\":{\"deviceKey\":\"dk-3f9c\"}}]}"));
        xip.start(InetAddress.getByName("127.0.0.1"), 443);
        try {
            AppRun run = AppRun.launch().agreeEula();
            View screen = run.activity.getWindow().getDecorView();
            assertTrue(DiscoveryRun.waitFor(run, 40000, () -> screen.findViewWithTag("MANIP") != null));
            ManualAddTest.click(run, screen.findViewWithTag("MANIP"));
            ManualAddTest.click(run, screen.findViewWithTag("HDR,CABLE,SAT"));
            ManualAddTest.click(run, DiscoveryRun.described(screen, "MAKESELECTED%%COMCAST"));
            ManualAddTest.click(run, DiscoveryRun.described(screen, "MODELSELECTED%%XFINITYX1"));
            assertTrue(DiscoveryRun.waitFor(run, 10000, () -> run.activity.findViewById(60002) != null));
            System.out.println("LOGIN SCREEN: " + run.texts());
            ((EditText) run.activity.findViewById(60001)).setText("sam@example.com");
            ((EditText) run.activity.findViewById(60002)).setText("wrong-password");
            ManualAddTest.click(run, screen.findViewWithTag("OK"));

            RecordedRequest login = xip.takeRequest(20, TimeUnit.SECONDS);
            assertNotNull("the login reached the server", login);
            assertEquals("POST", login.getMethod());
            assertEquals("/xip/login", login.getPath());
            String form = login.getBody().readUtf8();
            assertTrue(form, form.contains("username=sam%40example.com") && form.contains("password=wrong-password"));
            TextView status = run.activity.findViewById(60010);
            assertTrue("the wrong password is reported", DiscoveryRun.waitFor(run, 10000,
                    () -> "Incorrect username or password".contentEquals(status.getText())));

            // the login asks again: the right password
            assertTrue(DiscoveryRun.waitFor(run, 10000, () -> screen.findViewWithTag("OK") != null && run.activity.findViewById(60002) != null));
            ((EditText) run.activity.findViewById(60002)).setText("right-password");
            ManualAddTest.click(run, screen.findViewWithTag("OK"));
            login = xip.takeRequest(20, TimeUnit.SECONDS);
            assertTrue(login.getBody().readUtf8().contains("password=right-password"));
            RecordedRequest account = xip.takeRequest(20, TimeUnit.SECONDS);
            assertNotNull("the account's devices are asked for", account);
            assertEquals("/xip/proxy/rtune/account/unified/", account.getPath());
            assertEquals("the consumer key and secret from the login", "Basic " + java.util.Base64.getEncoder().encodeToString("ck-5a1e:cs-77b0".getBytes()),
                    account.getHeader("Authorization"));

            android.database.sqlite.SQLiteDatabase found = android.database.sqlite.SQLiteDatabase.openDatabase(
                    run.activity.getDatabasePath("products_found").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
            String[] row = new String[1];
            DiscoveryRun.waitFor(run, 10000, () -> {
                try (android.database.Cursor c = found.rawQuery("SELECT make, friendlyname, ip, type FROM productsfound WHERE uuid=?", new String[] {"P0123456789"})) {
                    if (c.moveToFirst()) row[0] = c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3);
                }
                return row[0] != null;
            });
            assertEquals("COMCAST|Living Room X1|WEB---dk-3f9c|CABLE", row[0]);
            found.close();
        } finally {
            xip.shutdown();
        }
    }
}

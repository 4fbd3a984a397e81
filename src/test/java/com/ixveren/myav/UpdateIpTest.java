package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: a manually added receiver moves to a new address; its device settings page edits the IP. */
@RunWith(RobolectricTestRunner.class)
public class UpdateIpTest {

    @Test
    public void changingTheIpOnTheDevicePageSavesItAndTheRemoteTalksToTheNewAddress() throws Exception {
        StringBuffer atNewAddress = new StringBuffer();
        try (DenonAtHome denon = new DenonAtHome(); ServerSocket moved = new ServerSocket()) {
            moved.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 23));
            Thread accept = new Thread(() -> {
                while (!moved.isClosed()) {
                    try {
                        Socket client = moved.accept();
                        new Thread(() -> {
                            try (Socket c = client; InputStream in = c.getInputStream()) {
                                byte[] buf = new byte[8192];
                                for (int n; (n = in.read(buf)) > 0; ) atNewAddress.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                            } catch (Exception e) {
                                // the app closed the connection
                            }
                        }).start();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();

            AppRun run = denon.install();
            SettingsHubTest.click(run, "SETTINGS-MYAV");
            SettingsHubTest.click(run, "SETTINGS-ADV", "0");
            assertTrue(run.texts().contains("Change IP address"));
            EditText last = (EditText) run.activity.findViewById(60004);
            assertNotNull("the IP fields of a manually added device", last);
            assertEquals("1", last.getText().toString());
            last.setText("2");
            SettingsHubTest.click(run, "UPDATEIP");

            assertEquals("the old connection is closed", 0, denon.awaitClosed(5000));
            long end = System.currentTimeMillis() + 10000;
            while (atNewAddress.indexOf("PW?") < 0 && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                run.settle();
            }
            assertTrue("the receiver is polled at its new address", atNewAddress.indexOf("PW?") >= 0);
            DenonAtHome.click(run, DenonAtHome.tag(run, "SIDVD"));
            end = System.currentTimeMillis() + 5000;
            while (atNewAddress.indexOf("SIDVD") < 0 && System.currentTimeMillis() < end) Thread.sleep(100);
            assertTrue("the receiver gets the key at its new address: " + atNewAddress, atNewAddress.indexOf("SIDVD") >= 0);
            assertFalse("nothing more for the old address", denon.received.indexOf("SIDVD") >= 0);
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(run.activity.getDatabasePath("products_found").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT ip FROM productsfound WHERE make=?", new String[] {"DENON"})) {
                assertTrue(c.moveToFirst());
                assertEquals("127.0.0.2", c.getString(0));
            }
        }
    }
}

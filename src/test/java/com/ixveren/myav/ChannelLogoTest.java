package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelLogoTest {

    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void theLogoServiceDownloadsAndScalesEachChannelsLogoFromTheLogoServer() throws Exception {
        try (TvRig tv = new TvRig("GB", png(200, 100))) {
            tv.start();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---")) != null);
            tv.press("SETTINGS-MYAV", "SETTINGS-ADV", "CHANGECOUNTRY", "CHANGECOUNTRY-DE");

            tv.startServices(); // the OS runs ResizeChanService, which ChannelRefresher started
            File zdf = new File(tv.run.activity.getApplicationInfo().dataDir, "channellogos/zdf.png");
            tv.waitFor(() -> tv.run.activity.getSharedPreferences("UserInfo", 0).getInt("RESIZECHANLOGOS", 1) == 0);

            System.out.println("J33 requests " + tv.serverRequests);
            assertTrue(tv.serverRequests.contains("/app/chan/daserste.png"));
            assertTrue(tv.serverRequests.contains("/app/chan/deutschlandfunk.png"));
            System.out.println("J33 files " + java.util.Arrays.toString(zdf.getParentFile().list()));
            assertTrue("the scaled logo is saved", zdf.length() > 0);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(tv.run.activity.getDatabasePath("user_channels").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM channels WHERE scaled='0'", null);
            c.moveToFirst();
            assertEquals("every row is marked scaled", 0, c.getInt(0));
            c.close();
            db.close();
        }
    }
}

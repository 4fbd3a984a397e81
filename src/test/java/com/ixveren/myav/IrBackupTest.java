package com.ixveren.myav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J51: GENERAL settings, "Backup user IR Database" and "Restore user IR Database" (a second press confirms). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrBackupTest {

    @Test
    public void backupThenRestoreWithASecondPress() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        click(run, "SETTINGS-ADV");
        run.settle();
        File live = run.activity.getDatabasePath("myuserIRDB");
        File backup = new File(Environment.getExternalStorageDirectory(), "myav/myuserIRDB");

        click(run, "IRDBRESTORE");
        assertEquals("restore before any backup", "Backup not found", toast("Backup not found"));

        click(run, "IRDBBACKUP");
        assertEquals("Backup copied to MyAV folder in root directory", toast("Backup copied to MyAV folder in root directory"));
        long end = System.currentTimeMillis() + 5000;
        while (backup.length() < live.length() && System.currentTimeMillis() < end) Thread.sleep(50);
        byte[] saved = Files.readAllBytes(live.toPath());
        assertArrayEquals("the backup is the user IR database", saved, Files.readAllBytes(backup.toPath()));

        assertTrue("the phone's user IR database is lost", live.delete());
        click(run, "IRDBRESTORE");
        assertEquals("Press again to confirm", toast("Press again to confirm"));
        assertFalse("one press restores nothing", live.exists());
        click(run, "IRDBRESTORE");
        assertEquals("Backup restored", toast("Backup restored"));
        end = System.currentTimeMillis() + 5000;
        while (live.length() < saved.length && System.currentTimeMillis() < end) Thread.sleep(50);
        assertArrayEquals("the second press within 2 s restores it", saved, Files.readAllBytes(live.toPath()));
    }

    static void click(AppRun run, String tag) {
        View v = run.activity.getWindow().getDecorView().findViewWithTag(tag);
        if (v == null && MyAV.popupWindow != null && MyAV.popupWindow.isShowing()) v = MyAV.popupWindow.getContentView().findViewWithTag(tag);
        v.performClick();
    }

    /** Runs the main looper until the toast shows (the backup thread posts it), for at most 3 s. */
    static String toast(String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (expected.equals(ShadowToast.getTextOfLatestToast())) break;
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }
}

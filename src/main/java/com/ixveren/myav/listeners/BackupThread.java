/*
 * Copies the myuserIRDB file between the databases folder under MyAV.resourcePath and a myav
 * folder on external storage, on a background thread. An action ending in RESTORE copies from
 * external storage into the app; any other action copies the app's file out. The owner's
 * ClickState supplies the activity and context for toasts and lastPressTime for the restore
 * confirmation. Any exception ends the copy with no message.
 */
package com.ixveren.myav.listeners;

import android.os.Environment;

import com.ixveren.myav.MyAV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

class BackupThread extends Thread {
    final String action;
    final MenuClickListener owner;

    BackupThread(MenuClickListener menuClickListener, String string) {
        super();
        owner = menuClickListener;
        action = string;
    }

    public void run() {
        try {
            // endsWith is the only test, so any action string ending in RESTORE restores.
            if (this.action.endsWith("RESTORE")) {
                File testsourceFile = new File(Environment.getExternalStorageDirectory(), "myav/myuserIRDB");
                Boolean tzz = Boolean.valueOf(testsourceFile.isFile());
                // A missing backup ends the run before the confirmation step, so it never arms
                // lastPressTime.
                if (!tzz) {
                    MyAV.showToast(this.owner.clickState.activity, this.owner.clickState.context, "Backup not found", Boolean.valueOf(false));
                    return;
                }
                long now = new Date().getTime();
                // a restore needs a second press within two seconds
                if ((now - this.owner.clickState.lastPressTime) > 2000L) {
                    MyAV.showToast(this.owner.clickState.activity, this.owner.clickState.context, "Press again to confirm", Boolean.valueOf(false));
                    // Storing now arms the confirmation. For example, a first press at 10000 ms
                    // stores 10000, and a second press at 11500 gives 1500, which is not above
                    // 2000, so the restore proceeds. A second press at 13000 would only re-arm.
                    this.owner.clickState.lastPressTime = now;
                    return;
                }
                File destinationFile = new File(MyAV.resourcePath + "databases/myuserIRDB");
                File sourceFile = new File(Environment.getExternalStorageDirectory(), "myav/myuserIRDB");


                FileInputStream inputStream = new FileInputStream(sourceFile);
                // FileOutputStream truncates the existing database file before the copy starts.
                FileOutputStream outputStream = new FileOutputStream(destinationFile);
                // The toast is shown before any bytes are copied.
                MyAV.showToast(this.owner.clickState.activity, this.owner.clickState.context, "Backup restored", Boolean.valueOf(false));
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks; read returns -1 at end of file and may fill less than the
                // whole buffer.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();
                inputStream.close();
                outputStream.flush();
                return;

            }else {
                File folder = new File(Environment.getExternalStorageDirectory(), "myav/");

                if (!folder.exists()) {
                    // Creates myav and any missing parents; FileOutputStream cannot create the
                    // folder itself.
                    folder.mkdirs();
                }
                try {
                    // A 500 ms pause before copying; an interruption is only printed and the
                    // backup continues.
                    Thread.sleep(500);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                File destinationFile = new File(Environment.getExternalStorageDirectory(), "myav/myuserIRDB");


                File sourceFile = new File(MyAV.resourcePath + "databases/myuserIRDB");
                // A missing source file throws here, before the toast, and the outer catch ends
                // the run without any message.
                FileInputStream inputStream = new FileInputStream(sourceFile);
                FileOutputStream outputStream = new FileOutputStream(destinationFile);
                MyAV.showToast(this.owner.clickState.activity, this.owner.clickState.context, "Backup copied to MyAV folder in root directory", Boolean.valueOf(false));
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();
                inputStream.close();
                outputStream.flush();
            }
        } catch (Exception e) {
            // failures are silently ignored
        }
    }
}

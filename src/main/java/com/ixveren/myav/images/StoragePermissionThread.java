/*
 * Waits for the write-storage permission on its own thread so the preload is not blocked. It
 * requests the permission, polls once a second until it is granted, then creates the external
 * folder and writes an encrypted copy of the logo asset there. Preloader starts it only on API 23
 * and later.
 */
package com.ixveren.myav.images;

import android.app.Activity;
import android.os.Build;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.AesCipher;

import java.io.File;

class StoragePermissionThread extends Thread {
    final Preloader preloader;
    final Activity act;
    final boolean encryptedExists;

    StoragePermissionThread(Preloader preloader, Activity activity, boolean z) {
        this.preloader = preloader;
        this.act = activity;
        this.encryptedExists = z;
    }

    @Override
    public void run() {
        // checkSelfPermission returns 0 for a granted permission, so any other value leads to a
        // request with request code 1.
        if (Build.VERSION.SDK_INT >= 23 && this.act.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            this.act.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            // wait until the user has granted the permission
            while (this.act.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            File file = new File("/storage/emulated/0/myav/");
            file.mkdirs();
            System.out.println("STARTUP==encryptedExists166=" + this.encryptedExists);
            new AesCipher().cryptFile(this.act, "images/logolarge.jpg", null, "/storage/emulated/0/myav/myavlogolarge.jpg", MyAV.cryptKey, "CIPHER_KEY_HERE_", Boolean.valueOf(true));
        }
    }
}

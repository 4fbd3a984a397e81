/*
 * Maps a name to a PNG under MyAV.resourcePath + "images/". When that file is absent, it starts an
 * ImageDownloader thread that writes the file and sets this object's flags.
 */
package com.ixveren.myav.status;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

import java.io.File;

public class ImageLoader {
    File file;
    boolean failed = false;
    boolean skipped = false;

    public boolean load(Activity activity, Context context, String fileName, String imageUrl) {
        this.file = new File(MyAV.resourcePath + "images/" + fileName + ".png");
        // An existing cached file returns false at once and starts no download.
        if (this.file.exists()) {
            return false;
        }
        new ImageDownloader(this, imageUrl, fileName).start();  // start the new thread
        // The thread has only just been started, so this returns failed as it stands at that
        // moment.
        return this.failed;
    }
}

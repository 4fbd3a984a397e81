/*
 * Starts one LogoDownloader thread per call and returns at once, so each logo fetch runs off the
 * calling thread.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;

public class LogoLoader {
    public LogoLoader() {
        super();
    }

    public void loadLogo(Activity activity, Context context, String str, int n) {
        new LogoDownloader(this, str, activity, n).start();
    }
}

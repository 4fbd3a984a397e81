/*
 * Downloads one image from a URL on its own thread and hands it, as a drawable, to the UI thread.
 * LogoLoader starts it; run opens an HttpURLConnection, decodes the response with BitmapFactory,
 * disconnects and closes the stream. It then posts a ViewBackgroundTask built from this thread and
 * the drawable, but only while MyAV.popupWindow exists and is showing. A popup closed during the
 * download gets no update.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class LogoDownloader extends Thread {
    final String url;
    /**
     * Index supplied by the caller, carried to the UI task through this thread object.
     */
    final int position;
    final Activity activity;
    final LogoLoader loader;

    LogoDownloader(LogoLoader logoLoader, String string, Activity activity, int n) {
        super();
        loader = logoLoader;
        url = string;
        this.activity = activity;
        position = n;
    }

    @Override
    public void run() {
        // A bad URL or a failed connection ends the download here; a failed read is only printed,
        // so it reaches the decode with a null stream.
        InputStream is = null;
        Bitmap bitmaps = null;
        HttpURLConnection urlConnection = null;
        URL url2 = null;
        try {
            url2 = new URL(url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return;
        }
        try {
            urlConnection = (HttpURLConnection) url2.openConnection();
            // The 450 ms limit covers only establishing the connection; the read that follows has
            // no timeout set here.
            urlConnection.setConnectTimeout(450);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            is = urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // BitmapFactory returns null for a null or undecodable stream, so bitmaps may be null from
        // here on.
        bitmaps = BitmapFactory.decodeStream(is);
        // Disconnect comes after decoding because the decode reads from this connection's stream.
        urlConnection.disconnect();

        if (is != null) {
            try {
                is.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Built even when bitmaps is null, so the UI task can receive an empty drawable.
        BitmapDrawable db = new BitmapDrawable(activity.getResources(), bitmaps);
        // only update the popup if it is still on screen
        if ((MyAV.popupWindow != null) && (MyAV.popupWindow.isShowing())) {
            // Views may only be changed on the UI thread, so the drawable is applied through
            // runOnUiThread.
            activity.runOnUiThread(new ViewBackgroundTask(this, db));
        }
    }
}

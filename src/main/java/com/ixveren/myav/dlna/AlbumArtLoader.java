/*
 * Downloads and decodes an album art image on a background thread, scales it to the screen, stores
 * it on the owning AlbumArtDisplay, and then posts a LoaderStarter to the UI thread.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class AlbumArtLoader extends Thread {
    final AlbumArtDisplay display;
    final String currenturi;
    final Activity mActivity;
    final Context mContext;

    AlbumArtLoader(AlbumArtDisplay display, String currenturi, Activity mActivity, Context mContext) {
       this.display = display;
       this.currenturi = currenturi;
       this.mActivity = mActivity;
       this.mContext = mContext;
    }

    /**
     * Any failure in the steps below is caught by the outer catch. The UI-thread post at the end
     * still runs whether or not art was stored.
     */
    public void run() {
       System.out.println("LOADING ART" + this.currenturi);
       InputStream content = null;
       URL url = null;

       try {
          try {
             url = new URL(this.currenturi);
          } catch (MalformedURLException e) {
             e.printStackTrace();
          }

          URLConnection connection = null;

          try {
             connection = url.openConnection();
             // Both timeouts are in milliseconds: 450 ms to connect and 4500 ms between reads, so
             // an unreachable server fails quickly.
             connection.setConnectTimeout(450);
             connection.setReadTimeout(4500);
          } catch (IOException e) {
             e.printStackTrace();
          }

          try {
             content = connection.getInputStream();
          } catch (IOException e) {
             e.printStackTrace();
          }

          Bitmap bitmap = BitmapFactory.decodeStream(content);
          bitmap.setDensity(0);
          if (bitmap != null) {
             // Scaling keeps the source aspect ratio, which is also published in MyAV.artAspect,
             // and fixes the height at 59% of the screen height. Example: a 500x400 image on a
             // 1000-pixel-high screen gives aspect 1.25, height 590 and width 737.5, which the int
             // cast truncates to 737.
             double arw = (double)bitmap.getWidth();
             double arh = (double)bitmap.getHeight();
             MyAV.artAspect = arw / arh;
             double artheight = 0.59 * (double)MyAV.screenHeight;
             double artwidth = artheight * MyAV.artAspect;
             Bitmap artbitmap = Bitmap.createScaledBitmap(bitmap, (int)artwidth, (int)artheight, true);
             this.display.albumArt = new BitmapDrawable(this.mActivity.getResources(), artbitmap);
          }
       } catch (Exception e) {
          // album art is left unset
       }

       // This sits outside the try, so the UI step follows every attempt, whether or not it
       // succeeded.
       this.mActivity.runOnUiThread(new LoaderStarter(this));
    }
 }

/*
 * Downloads an image from a URL on the calling thread after a fixed delay, decodes it, scales it
 * from the screen size and its aspect ratio, and keeps the result in artwork. A failed attempt
 * retries by recursion with a fresh loader until three retries have been made or the browse state
 * is 2. AlbumArtUpdater later reads artwork and activity from the loader that ends the chain, so
 * load has to run off the UI thread before that updater runs.
 */
package com.ixveren.myav.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AlbumArtLoader {
    /**
     * Stays null when the download or decoding fails, and AlbumArtUpdater then falls back to the
     * placeholder drawable.
     */
    Drawable artwork = null;
    int retries;
    Activity activity;

    public void load(Activity activity, Context context, int i, int retries, String getString, int ss0, int ss0a, String itemclass) {
        this.retries = retries;
        this.activity = activity;

        try {
            // Blocks the calling thread for ss0 milliseconds before each attempt, including each
            // retry, because retries pass the same ss0 on.
            Thread.sleep(ss0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Bitmap art = null;

        try {
            HttpGet getArt = new HttpGet();
            getArt.setURI(new URI(getString));
            HttpClient artclient = new DefaultHttpClient();
            HttpResponse artresponse = artclient.execute(getArt);
            HttpEntity entity = artresponse.getEntity();
            BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);

            // The entity is buffered so the whole body is in memory before decoding; decodeStream
            // returns null for data it cannot decode, which leaves art null and leads to a retry.
            art = BitmapFactory.decodeStream(bufferedEntity.getContent());
            getArt.abort();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (art != null) {
            // The aspect ratio goes into a static field; for example, 600x600 art gives 1.0, so on
            // a screen 1080 wide both sides become 637.
            MyAV.artAspect = (double) art.getWidth() / (double) art.getHeight();

            int destH = (int) (0.59 * MyAV.screenWidth);
            int destW = (int) (0.59 * MyAV.screenWidth * MyAV.artAspect);

            // wide artwork is sized from the other screen dimension
            if (MyAV.artAspect > 1.20) {
                // Example: 1280x720 art has an aspect of about 1.78, so on a screen 1920 high the
                // height is 460 and the width 819.
                destH = (int) (0.24 * MyAV.screenHeight);
                destW = (int) (0.24 * MyAV.screenHeight * MyAV.artAspect);
            }

            Bitmap scaledart = Bitmap.createScaledBitmap(art, destW, destH, true);
            artwork = new BitmapDrawable(context.getResources(), scaledart);
        }

        if (artwork == null && this.retries < 3 && MyAV.browseState != 2) {
            // retries counts attempts after the first, so counts 0, 1, 2 and 3 allow at most four
            // downloads, and browse state 2 stops the retries at once.
            retries++;
            new AlbumArtLoader().load(this.activity, context, i, retries, getString, ss0, ss0a, itemclass);
            return;
        }

        // Only the last attempt posts its update, so the view is updated once, showing the
        // placeholder only when every attempt failed.
        activity.runOnUiThread(new AlbumArtUpdater(this));
    }
}  // end class

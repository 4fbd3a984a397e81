/*
 * Background download for ImageLoader: it fetches the URL with a 3-second timeout, decodes the
 * body as a bitmap, and fits it into a 4:3 box sized from the screen. When the image's ratio
 * differs, it scales the image to fit and fills the side bands with a colour sampled from the
 * image. The result is written as PNG to the owner's file. Progress is reported only through the
 * owner's shared failed and skipped flags.
 */
package com.ixveren.myav.status;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixveren.myav.MyAV;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class ImageDownloader extends Thread {
    final ImageLoader owner;
    final String url;
    final String name;

    ImageDownloader(ImageLoader owner, String url, String name) {
        this.owner = owner;
        this.url = url;
        this.name = name;
    }

    @Override
    public void run() {
        Bitmap bitmap_new;
        try {
            // Opening the stream creates or truncates the target file before any network work. A
            // FileNotFoundException here goes to the outer catch and leaves both flags untouched.
            FileOutputStream fos = new FileOutputStream(this.owner.file);
            BasicHttpParams httpParams = new BasicHttpParams();
            // Both the connect and the socket-read timeout are 3000 ms.
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 3000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            InputStream input = null;
            String statusLine = "";
            try {
                HttpGet httpget = new HttpGet(this.url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                // BufferedHttpEntity reads the whole body into memory, so the stream stays
                // readable after the request finishes.
                BufferedHttpEntity httpEntity = new BufferedHttpEntity(entity);
                input = httpEntity.getContent();
                statusLine = response.getStatusLine().toString();
            } catch (ClientProtocolException err) {
                System.out.println("error1 on :" + this.name);
                this.owner.failed = true;
                err.printStackTrace();
            } catch (SocketTimeoutException err2) {
                System.out.println("error timeout :" + this.name);
                this.owner.failed = true;
                err2.printStackTrace();
            } catch (IOException err3) {
                err3.printStackTrace();
            }
            Bitmap bitmap = null;
            if (statusLine == null) {
                this.owner.skipped = true;
                this.owner.failed = true;
            }
            if (statusLine != null) {
                // Only the exact text "HTTP/1.1 200 OK" passes. An empty line after an exception
                // fails, and so does a 200 reply sent as HTTP/1.0.
                if (!statusLine.equals("HTTP/1.1 200 OK")) {
                    this.owner.skipped = true;
                    this.owner.failed = true;
                }
            }
            if (!this.owner.skipped) {
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            }
            // decodeStream returns null when the data is not a readable image. The stream is
            // closed here and control falls through to set failed at the end.
            if (bitmap == null) {
                this.owner.failed = true;
                System.out.println("error3 on :" + this.name);
                fos.close();
            }
            if (!this.owner.skipped && bitmap != null) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                double aspectRatio = (double) width / height;
                bitmap.setDensity(0);
                // target height depends on the shorter screen side
                double size = MyAV.screenWidth > MyAV.screenHeight ? MyAV.screenHeight * 0.12d : MyAV.screenWidth * 0.14d;
                int Hout = (int) size;
                int Wout = (int) (Hout * 1.3333333333333333d);
                boolean adjustHeight = false;
                double aspectRatio2 = (double) Wout / Hout;
                // This is an exact double comparison, so only a source whose ratio exactly equals
                // the target ratio is scaled straight to Wout x Hout without bands.
                if (aspectRatio2 != aspectRatio) {
                    int offsetX;
                    int offsetY;
                    Bitmap scaledBitmap;
                    // Inside this branch the ratios differ, so this case means the source is
                    // strictly wider than the box. It is fitted to the full width and centred
                    // vertically. For example, 800 x 400 in 171 x 129 gives height (int)(171 *
                    // 0.5) = 85 and offsetY = (129 - 85) / 2 = 22.
                    if (aspectRatio >= aspectRatio2) {
                        adjustHeight = true;
                    }
                    if (adjustHeight) {
                        double aspectRatio3 = (double) height / width;
                        int resizedHeight = (int) (Wout * aspectRatio3);
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, Wout, resizedHeight, true);
                        offsetY = (Hout - resizedHeight) / 2;
                        offsetX = 0;
                    } else {
                        // A narrower source is fitted to the full height and centred horizontally.
                        // For example, 300 x 600 gives width (int)(129 * 0.5) = 64 and offsetX =
                        // (171 - 64) / 2 = 53.
                        int resizedWidth = (int) (Hout * aspectRatio);
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, Hout, true);
                        offsetX = (Wout - resizedWidth) / 2;
                        offsetY = 0;
                    }
                    // fill the border with a colour sampled from the image
                    Bitmap bmpWithBorder = Bitmap.createBitmap(Wout, Hout, scaledBitmap.getConfig());
                    Canvas canvas = new Canvas(bmpWithBorder);
                    // Samples the pixel 15 from the left (or the rightmost column of a narrower
                    // image) and a quarter down.
                    canvas.drawColor(scaledBitmap.getPixel(Math.min(15, scaledBitmap.getWidth() - 1), scaledBitmap.getHeight() / 4));
                    canvas.drawBitmap(scaledBitmap, (float) offsetX, (float) offsetY, (Paint) null);
                    // The canvas bitmap already measures Wout x Hout, so this scale keeps the same
                    // dimensions.
                    bitmap_new = Bitmap.createScaledBitmap(bmpWithBorder, Wout, Hout, true);
                } else {
                    bitmap_new = Bitmap.createScaledBitmap(bitmap, Wout, Hout, true);
                }
                // PNG is lossless, so Android ignores the quality value of 100 for it.
                bitmap_new.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                // This is the only place that sets failed to false, after the file has been
                // written and closed.
                this.owner.failed = false;
                return;
            }
            // Reached when the status check set skipped or the decode returned null.
            this.owner.failed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}

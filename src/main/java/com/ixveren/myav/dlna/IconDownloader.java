/*
 * Downloads an image over HTTP on its own thread, scales it and posts it to the UI thread through
 * IconApplier, which sets it as a button's icon. The URL is stored on the shared IconLoader before
 * connecting, so the loader's connectionUrl holds the URL most recently set by any of its
 * downloaders. A URL that can't be parsed or a connection that can't be opened ends the thread
 * after printing the stack trace. A failed read leaves the stream null, and no icon is shown
 * unless a bitmap is decoded.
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class IconDownloader extends Thread {
	final Activity activity;
	final String imageUrl;
	final Context context;
	final IconLoader loader;
	final int viewId;
	IconDownloader(IconLoader loader, String imageUrl, Context context, Activity activit,int viewId) {
		this.loader = loader;
		this.imageUrl = imageUrl;
		this.context = context;
		this.activity = activit;
		this.viewId = viewId;
	}

	public void run() {
		Bitmap bm = null;
		InputStream input = null;

		// Load icon
		try { 
			// On a bad URL the button is left without an icon.
			loader.connectionUrl = new URL(imageUrl); 
		} catch (MalformedURLException e) { 
			e.printStackTrace();
			return;
		}

		HttpURLConnection connection = null;
		
		try {
			connection = (HttpURLConnection)loader.connectionUrl.openConnection();
			connection.setConnectTimeout(450);
			connection.setReadTimeout(2500);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		try {
			input = connection.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		bm = BitmapFactory.decodeStream(input);
		connection.disconnect();
		
        // Close streams
		if (input!=null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        if (bm!=null) {
        	// Drawn bounds are a square 10% of screen height on a side, or 5% when scale is below
        	// 1.0; e.g. 1080 px high gives 108x108.
        	int iconwdth = (int)(MyAV.screenHeight * 0.1);
        	int iconhgth = (int)(MyAV.screenHeight * 0.1);
    		if(MyAV.screenScale<1.0){
    			iconhgth=(int)((MyAV.screenHeight * 0.05));
    			iconwdth=(int)((MyAV.screenHeight * 0.05));
    		}
        	
			int height = bm.getHeight();
			int width = bm.getWidth();
			System.out.println("IMGLOAD==drawIcon"+" HxW="+height + "x" + width);
        	double ratio = (double)width / (double)height;  
            // scale to a fixed height, keeping the aspect ratio
            int nHeight;
            // The pixels are rescaled to 5% of screen height in landscape or 10% of screen width
            // in portrait, with width from the aspect ratio; e.g. a 300x200 image on a 1920x1080
            // landscape screen becomes 54 high by 81 wide.
            if(MyAV.screenWidth>MyAV.screenHeight)
        	nHeight = (int) (MyAV.screenHeight * 0.05);
            else
            nHeight = (int) (MyAV.screenWidth * 0.1);
             
            int nWidth = (int) (ratio * nHeight);  
            bm = Bitmap.createScaledBitmap(bm, nWidth, nHeight, true);
            System.out.println("IMGLOAD==drawIcon new"+" HxW="+nHeight + "x" + nWidth);
			BitmapDrawable icon = new BitmapDrawable(context.getResources(), bm);
			icon.setBounds(0, 0, iconwdth, iconhgth);
			// The button is changed through runOnUiThread because this code runs on the
			// downloader's own thread.
			activity.runOnUiThread(new IconApplier(this, icon));
        }
	}
	
}

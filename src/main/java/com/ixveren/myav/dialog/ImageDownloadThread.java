/*
 * Downloads an image over HTTP on a background thread, decodes it into a bitmap and stores it as a
 * drawable in the shared ImageLoader. It then posts BackgroundUpdater to the UI thread to apply
 * that drawable. The loader's url and drawable fields are written here and read later on the UI
 * thread.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ImageDownloadThread extends Thread {
	final Context context;
	final Activity activity;
	final LinearLayout layout;
	final String url;
	final ImageLoader loader;
	
	ImageDownloadThread(ImageLoader loader,String url,Context context,Activity activity,LinearLayout layout){
		
		this.loader=loader;
		this.url=url;
		this.context=context;
		this.activity=activity;
		this.layout=layout;
		
	}
	
	/**
	 * A bad URL or a failed connection ends the thread. Other steps continue after a caught
	 * exception.
	 */
	public void run() {
		try {
			loader.url= new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		System.out.println("MANGO=="+"request image URL=="+url);
		
		HttpURLConnection con=null;
		try {
			con = (HttpURLConnection) loader.url.openConnection();
			// Connection attempts give up after 450 ms.
			con.setConnectTimeout(450);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		InputStream input=null;
		// A failed read leaves input null, and the code still goes on to decode and post the
		// update.
		try {
			input = con.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bm = BitmapFactory.decodeStream( input );
		// The bitmap is fully decoded before the connection is closed.
		con.disconnect();
		if (input!= null) {
		        try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		 }
		
		loader.drawable = new BitmapDrawable(context.getResources(), bm);
		activity.runOnUiThread(new BackgroundUpdater(this));
       
    }

}

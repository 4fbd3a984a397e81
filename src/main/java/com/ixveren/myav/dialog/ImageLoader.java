/*
 * Holds the most recently set URL and drawable for downloads started through load, each of which
 * runs on its own ImageDownloadThread.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import java.net.URL;

public class ImageLoader {
	URL url=null;
	Drawable drawable;
	
public void load(Activity activity, Context context,String url,LinearLayout layout){
	new ImageDownloadThread(this,url,context,activity,layout).start();
}
}

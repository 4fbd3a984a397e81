/*
 * Starts one background IconDownloader per load call to fetch an image for the button with viewId;
 * those downloaders write connectionUrl.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

import java.net.URL;

public class IconLoader {
	URL connectionUrl = null;
	
	
    public void load(Activity activit, Context context,String imageUrl, int viewId) {
    	new IconDownloader(this,imageUrl,context, activit,viewId).start();
    }
}

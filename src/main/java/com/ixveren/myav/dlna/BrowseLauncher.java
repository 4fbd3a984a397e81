/*
 * Starts a BrowseThread for one page of a container's children so the request and parsing run off
 * the caller's thread; d becomes the start index and dn the running entry count.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

public class BrowseLauncher {
	
	public void browse(Activity activity,Context context,String oId,int d,int totalReq,int mode,int dn,BitmapDrawable fb, BitmapDrawable mb, BitmapDrawable vb){
		
		BrowseThread t = new BrowseThread(this, fb, mb, vb, dn, oId, d, totalReq, activity, context, mode);
		t.start();
		
	}

}

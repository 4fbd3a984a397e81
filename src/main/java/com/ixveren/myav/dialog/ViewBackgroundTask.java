/*
 * Puts the given drawable on the LinearLayout in the open popup whose id equals the holder's
 * position. The view becomes a square 10% of the screen height, so 192 px on a 1920 px tall
 * screen. Nothing changes if the drawable or view is missing, but popupWindow itself must be
 * non-null.
 */
package com.ixveren.myav.dialog;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.ixveren.myav.MyAV;

class ViewBackgroundTask implements Runnable {
	final LogoDownloader holder;
	final Drawable d;
	
	ViewBackgroundTask(LogoDownloader h,Drawable d) {
		this.holder  = h;
		this.d = d; 
	}
	
	public void run()
	{
		LinearLayout logo = (LinearLayout)MyAV.popupWindow.getContentView().findViewById(holder.position);
		if (d != null && logo != null) {
			logo.setBackgroundDrawable(d);																            											            											
			logo.setLayoutParams(new TableRow.LayoutParams((int)((double)MyAV.screenHeight*0.1), (int)((double)MyAV.screenHeight*0.1)));
		}
	}
}

/*
 * Runs on the UI thread to place a downloaded icon on the left of the button whose id the owning
 * IconDownloader holds; it does nothing if the icon is null or no such button is found.
 */
package com.ixveren.myav.dlna;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

class IconApplier implements Runnable {
	final BitmapDrawable icon;
	final IconDownloader owner;
	
	IconApplier(IconDownloader owner, BitmapDrawable icon) {
		this.owner = owner;
		this.icon = icon;
	}

	public void run() {
		System.out.println("IMGLOAD==drawIcon"+icon);
		if (icon!=null) {
			System.out.println("IMGLOAD==imgView1"+owner.viewId);
			Button btn = (Button)owner.activity.findViewById(owner.viewId);
			if (btn!=null)
				btn.setCompoundDrawables(icon, null, null, null);
		}
	}
}

/*
 * A background thread that prepares the released look of a volume button. It finds the view and,
 * when withImage is true, loads and tints the normal image into the ButtonImageHolder. It then
 * posts ResetAlphaRunnable, which restores full opacity and the image on the UI thread. It follows
 * the same steps as PressedButtonLoader but uses the image names without p.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.MyAV;

class VolumeButtonLoader extends Thread {
	final boolean withImage;

	final ButtonImageHolder holder;

	final int viewId;

	final Activity activity;
	final int volumeIndex;

	VolumeButtonLoader(ButtonImageHolder volumeButtonHolder, Activity activity, int id, boolean image, int element) {

		this.holder = volumeButtonHolder;
		this.activity = activity;
		this.viewId = id;
		this.withImage = image;
		this.volumeIndex = element;
	}

	@Override
	public void run() {
		Bitmap b;
		holder.view = activity.findViewById(viewId);
		if (withImage) {
			// The main volume uses the theme accent image and the theme background tint, with the
			// image whose name ends in v when screenScale is below 1. Other devices read the image
			// suffix from entry 37 and the tint from entry 48 of their devices row.
			if (volumeIndex == MyAV.mainVolumeIndex) {
				if (MyAV.screenScale < 1)
					b = MyAV.loadBitmap("btn_mainvolv" + MyAV.themeAccent, MyAV.resourcePath + "images/btn_volv" + MyAV.themeAccent + ".png");
				else
					b = MyAV.loadBitmap("btn_mainvol" + MyAV.themeAccent, MyAV.resourcePath + "images/btn_vol" + MyAV.themeAccent + ".png");
				holder.drawable = new BitmapDrawable(b);
				holder.drawable.setColorFilter(Color.parseColor(MyAV.themeBackground), PorterDuff.Mode.MULTIPLY);
			} else {
				b = MyAV.loadBitmap("btn_vol" + MyAV.devices[volumeIndex][37],
						MyAV.resourcePath + "images/btn_vol" + MyAV.devices[volumeIndex][37] + ".png");
				holder.drawable = new BitmapDrawable(b);
				holder.drawable.setColorFilter(Color.parseColor(MyAV.devices[volumeIndex][48]), PorterDuff.Mode.MULTIPLY);
			}
		}
		activity.runOnUiThread(new ResetAlphaRunnable(this));
	}
}

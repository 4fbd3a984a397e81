/*
 * A background thread that prepares the pressed look of a volume button. It finds the view and,
 * when withImage is true, loads and tints the pressed image into the holder. It then posts
 * PressAlphaRunnable, which applies the result on the UI thread. When withImage is false, only the
 * view lookup and the UI step run.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.MyAV;

class PressedButtonLoader extends Thread {
	final boolean withImage;

	final PressedButtonImageHolder holder;

	final int viewId;

	final Activity activity;
	final int volumeIndex;

	PressedButtonLoader(PressedButtonImageHolder imageHolder, Activity activity, int id, boolean image, int element) {

		this.holder = imageHolder;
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
			// The main volume uses the theme accent image and the theme background tint; a
			// screenScale below 1 picks the image whose name ends in v.
			if (volumeIndex == MyAV.mainVolumeIndex) {
				if (MyAV.screenScale < 1)
					b = MyAV.loadBitmap("btn_mainvolpv" + MyAV.themeAccent, MyAV.resourcePath + "images/btn_volpv" + MyAV.themeAccent + ".png");
				else
					b = MyAV.loadBitmap("btn_mainvolp" + MyAV.themeAccent, MyAV.resourcePath + "images/btn_volp" + MyAV.themeAccent + ".png");
				holder.drawable = new BitmapDrawable(b);
				holder.drawable.setColorFilter(Color.parseColor(MyAV.themeBackground), PorterDuff.Mode.MULTIPLY);
			} else {
				// Other devices take the image suffix from entry 37 of their devices row and the
				// tint colour from entry 48.
				b = MyAV.loadBitmap("btn_volp" + MyAV.devices[volumeIndex][37],
						MyAV.resourcePath + "images/btn_volp" + MyAV.devices[volumeIndex][37] + ".png");
				holder.drawable = new BitmapDrawable(b);
				holder.drawable.setColorFilter(Color.parseColor(MyAV.devices[volumeIndex][48]), PorterDuff.Mode.MULTIPLY);
			}
		}
		activity.runOnUiThread(new PressAlphaRunnable(this));
	}
}

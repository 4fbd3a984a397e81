/*
 * Runs on the UI thread after BackgroundImageLoader posts it, and writes its results into that
 * loader's drawable and view fields. The file path is resourcePath, then images/, then the name,
 * then .png. If the bitmap fails to load, nothing changes.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

// Loads an image from the images folder and sets it as the background of a view
class BackgroundImageRunnable implements Runnable {
	final BackgroundImageLoader holder;

	final String name;
	final Activity activity;
	final int buttonID;

	BackgroundImageRunnable(BackgroundImageLoader backgroundImageHolder, String fileName, Activity a, int id) {
		holder = backgroundImageHolder;
		name = fileName;
		activity = a;
		buttonID = id;
	}

	@Override
	public void run() {
		Bitmap b;
		b = MyAV.loadBitmap(name, MyAV.resourcePath + "images/" + name + ".png");
		if (b != null) {

			holder.drawable = new BitmapDrawable(b);
			holder.view = activity.findViewById(buttonID);
			// The background is replaced only when the view exists and GlobalState.counter exceeds
			// 10.
			if (holder.view != null && GlobalState.counter > 10) {
				if (holder.drawable != null) {
					holder.view.getBackground();
					holder.view.setBackgroundDrawable(holder.drawable);
				}
			}
		}
	}
}

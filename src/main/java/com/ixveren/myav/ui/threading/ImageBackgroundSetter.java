package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ixveren.myav.MyAV;

/**
 * This class has been created to update the background image of a view (e.g. a button).
 */
public class ImageBackgroundSetter {

	public ImageBackgroundSetter() {

	}

	public void setImageBackground(Activity a, Context context, View v, String fileName, int rot) {

		Bitmap b;
		if (v != null) {
			// Runs on the calling thread, not posted to the UI thread, so the caller must already
			// be on the UI thread. The file is images/<fileName>.png.
			b = MyAV.loadBitmap(fileName, MyAV.resourcePath + "images/" + fileName + ".png");
			BitmapDrawable bd = new BitmapDrawable(b);
			// A rot of 0 leaves the current rotation as it is.
			if (rot != 0) v.setRotation(rot);
			v.setBackgroundDrawable(bd);
		}
	}
}

/*
 * ImageBackgroundLoader posts this to the UI thread. The file name is appended directly to
 * resourcePath, with no folder or extension added. The view found is kept in the loader's view
 * field, and that field is set to null when the bitmap cannot be loaded.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TableRow;

import com.ixveren.myav.MyAV;

// Loads an image as the background of an ImageView and sizes the view to the image's aspect ratio
class ImageBackgroundRunnable implements Runnable {
	final ImageBackgroundLoader loader;

	final Activity activity;
	final String fileName;
	final Double myScale;
	final int imageID;

	ImageBackgroundRunnable(ImageBackgroundLoader imageBackgroundLoader, Activity a, int id, String filename, Double scale) {
		loader = imageBackgroundLoader;
		activity = a;
		imageID = id;
		fileName = filename;
		myScale = scale;
	}

	@Override
	public void run() {
		loader.view = activity.findViewById(imageID);
		Bitmap b;
		Double ratio;
		b = MyAV.loadBitmap(fileName, MyAV.resourcePath + fileName);
		if (b != null) {
			BitmapDrawable bd = new BitmapDrawable(b);
			ratio = b.getWidth() / (double) b.getHeight();
			ImageView iv;
			iv = loader.view;
			if (iv != null) {
				iv.setBackgroundDrawable(bd);
				Double xx;
				// Both sides start from screenHeight times the scale, and only the width is
				// multiplied by the ratio: a height of 1000, a scale of 0.1 and a 200x100 image
				// give a view of 200 by 100 px.
				xx = MyAV.screenHeight * myScale;
				Double yy;
				yy = MyAV.screenHeight * myScale;
				loader.view.setLayoutParams(new TableRow.LayoutParams((int) (xx * ratio), yy.intValue()));
			}
		} else loader.view = null;
	}
}

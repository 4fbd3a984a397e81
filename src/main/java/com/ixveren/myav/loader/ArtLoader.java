/*
 * Loads album art on a worker thread and scales it to fit the screen. It stores the result on the
 * owning AlbumArtLoader and posts ArtSetter to show it on the UI thread.
 */
package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.MyAV;

class ArtLoader implements Runnable {

	final String path;
	final Context context;
	final AlbumArtLoader owner;
	final Activity activity;
	final int index;

	ArtLoader(AlbumArtLoader ownerObject, String albumPicPath, Context ctx, Activity owningActivity, int player) {
		owner = ownerObject;
		path = albumPicPath;
		context = ctx;
		activity = owningActivity;
		index = player;

	}

	@Override
	public void run() {

		if(path != null) {
			Bitmap bitmap;

			bitmap = owner.loadBitmap(path);

			// If loading fails, artwork keeps whatever value it already had, and ArtSetter still
			// runs.
			if(bitmap != null) {

				MyAV.artAspect = (double) bitmap.getWidth() / (double) bitmap.getHeight();

				int height = (int) (MyAV.screenHeight * 0.59);
				int width = (int) (MyAV.screenHeight * 0.59 * MyAV.artAspect);

				// Wide art (aspect above 1.2) is sized from screen width instead. A 600 by 400
				// image on a 1080-wide screen gives aspect 1.5, height 259 and width 388, while a
				// square image on a 1920-high screen gives 1132 by 1132.
				if (MyAV.artAspect > 1.2) {
					height = (int) (MyAV.screenWidth * 0.24);
					width = (int) (MyAV.screenWidth * 0.24 * MyAV.artAspect);
				}

				Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);

				owner.artwork = new BitmapDrawable(context.getResources(), result);
			}

			activity.runOnUiThread(new ArtSetter(this));
		}
	}
}

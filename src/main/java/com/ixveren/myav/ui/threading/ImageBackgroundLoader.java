package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * This class has been created to update the background image of an ImageView.
 */
public class ImageBackgroundLoader {

	public ImageBackgroundLoader() {

	}

	/**
	 * Set by the runnable; null when the view is not found or the image fails to load.
	 */
	ImageView view;

	/**
	 * scale is a fraction of the screen height, used as the image height.
	 */
	public void loadImageBackground(Activity activity, Context context, int imageID, String fileName, Double scale) {
		activity.runOnUiThread(new ImageBackgroundRunnable(this, activity, imageID, fileName, scale));
	}
}

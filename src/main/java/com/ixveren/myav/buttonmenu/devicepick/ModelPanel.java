/*
 * Holds the layouts that a model search fills, and starts a new ModelLoaderThread for each
 * loadModels call so that the query runs off the UI thread.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

public class ModelPanel {
	
	//ITEM VIEWS
	LinearLayout modelLayout, listLayout;
	
	public void loadModels(Activity activity, Context context, String deviceType, String make, String searchString) {
		new ModelLoaderThread(this, searchString, activity, context, deviceType, make).start();
	}

}

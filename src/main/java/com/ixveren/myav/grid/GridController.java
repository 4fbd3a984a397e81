/*
 * Adds one list entry as a grid tile by storing the activity and context, then starting an
 * ItemBuilder thread. The row, titleView and grid fields are written by that builder and read
 * later by GridRowAdder, so each call overwrites them.
 */
package com.ixveren.myav.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridController  {

	Activity activity;
	Context context;
	LinearLayout row;
	TextView titleView;

	int index = 0;
	GridLayout grid;
	
	/**
	 * One listener instance is shared by every tile and finds the chosen item from the tapped
	 * view's tag and content description.
	 */
	public View.OnClickListener clickListener = new ItemClickListener(this);
	
	public void buildItem(Activity owner, Context ctx, String folderID, String listItem, 
							int api, String itemClass, String resourceType,
							BitmapDrawable myFolderIcon, BitmapDrawable myMusicIcon) {

		activity = owner;
		context = ctx;
		ItemBuilder builder = new ItemBuilder(this, itemClass, folderID, resourceType, listItem,
												api, myFolderIcon, myMusicIcon);
		builder.start();

	}
	
}

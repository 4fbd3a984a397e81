/*
 * Builds one list tile off the UI thread: a clickable row holding an icon and the cleaned title.
 * It is sized either as a tall tile for the five-column layout or as a wide one-column row. The
 * views go into controller.row, and each run ends by posting GridRowAdder to the UI thread, which
 * adds that row to the grid. The row's tag carries the id and resource type, and its content
 * description carries the item class, which ItemClickListener reads back on a tap.
 */
package com.ixveren.myav.grid;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.HighlightHolder;

class ItemBuilder extends Thread {

	final GridController controller;
	final String position, id, type, title;
	final BitmapDrawable musicIcon, folderIcon;
	final int apiLevel;

	/**
	 * backupTitle is stored as type; GridController passes the resource type in that position.
	 */
	ItemBuilder(GridController owner, String itemClass, String folderID, String backupTitle, String title, int api,
				BitmapDrawable myFolderIcon, BitmapDrawable myMusicIcon) {
		super();
		controller = owner;
		position = itemClass;
		id = folderID;
		type = backupTitle;
		this.title = title;
		apiLevel = api;
		folderIcon = myFolderIcon;
		musicIcon = myMusicIcon;

	}

	@Override
	public void run() {
		// Fresh views are made on each run and stored on the shared controller, where GridRowAdder
		// picks up the row.
		controller.row = new LinearLayout(controller.context);
		controller.titleView = new TextView(controller.context);
		// The grid is looked up by its fixed view id; if it is missing nothing is built, but
		// GridRowAdder is still posted and sees grid as null.
		controller.grid = (GridLayout) controller.activity.findViewById(50100);

		LinearLayout iconWrapper = null, row = new LinearLayout(controller.context);

		if (controller.grid != null) {
			// Building is skipped once loadState leaves 0, which the tap listeners do when they
			// start another load.
			if (MyAV.loadState == 0) {

				String resourceID = id, resourceType = type, tableID;

				// For a 1080-pixel-wide screen, one-column rows are 486 wide and tiles 97; with
				// screenScale below 1 these become 918 and 183.
				int columnWidth = (int) (MyAV.screenWidth * 0.45);
				// fraction of the screen width used by a tile in the multi-column layout
				double tileWidthFactor = 0.09;

				if (MyAV.screenScale < 1.0) {
					columnWidth = (int) (MyAV.screenWidth * 0.85);
					tileWidthFactor = 0.17;
				}

				row.setOnClickListener(controller.clickListener);
				row.setOnTouchListener(new HighlightHolder().listener);
				row.setContentDescription(position);

				// The tag is the id, four dashes, then the type, for example "12----d";
				// ItemClickListener splits on the dashes to recover both parts.
				tableID = resourceID + "----" + resourceType;
				if (tableID.length() == 1)
					tableID = "0" + tableID;
				row.setTag(tableID);

				if (title != null && resourceType != null) {
					// Spaced dashes and underscores become spaces, so "Rock - Live_2" shows as
					// "Rock Live 2".
					String list = title.replace(" - ", " ").replace("_", " ");

					int textColor = 0xff000000, rowColor = 0xff98e6f2;
					int borderColor = 0xFF000000, textLength = list.length();
					if (apiLevel > 19) {
						textColor = 0xff000000;
						if (MyAV.smallScreen)
							textColor = 0xff000000;
					}

					// This is the same test as in GridRowAdder: tall vertical tiles for the
					// five-column grid, otherwise wide horizontal rows. On a 1920-pixel-high
					// screen, tiles are 403 high, rows 211, and corners have a 34-pixel radius.
					if (apiLevel >= 20 && !MyAV.smallScreen) {
						controller.titleView.setText(list);

						row.setOrientation(LinearLayout.VERTICAL);
						controller.titleView.setMaxLines(5);
						controller.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyAV.listTextSize);
						controller.titleView.setTextColor(textColor);
						row.setPadding(5, 5, 5, 5);
						int radius = (int) (MyAV.screenHeight * 0.018);
						GradientDrawable gradientDrawable = new GradientDrawable();
						gradientDrawable.setColor(rowColor);
						gradientDrawable.setCornerRadius(radius);
						gradientDrawable.setStroke(3, borderColor);
						row.setBackgroundDrawable(gradientDrawable);
						row.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenWidth * tileWidthFactor),
								(int) (MyAV.screenHeight * 0.21)));
					} else {
						controller.titleView.setText(list);

						int sH = MyAV.screenHeight;
						row.setOrientation(LinearLayout.HORIZONTAL);
						row.setLayoutParams(new TableRow.LayoutParams(columnWidth, (int) (MyAV.screenHeight * 0.11)));
						controller.titleView.setTextColor(textColor);
						row.setPadding(5, 5, 5, 5);
						int radius = (int) (MyAV.screenHeight * 0.018);
						GradientDrawable gradientDrawable = new GradientDrawable();
						gradientDrawable.setColor(rowColor);
						gradientDrawable.setCornerRadius(radius);
						gradientDrawable.setStroke(3, borderColor);
						row.setBackgroundDrawable(gradientDrawable);

						// In the one-column layout the text size comes from rowHeight instead of
						// listTextSize.
						controller.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyAV.rowHeight);
					}
				}

				iconWrapper = new LinearLayout(controller.context);
				ImageView icon = new ImageView(controller.context);

				// Types starting with "d" get the folder icon and those starting with "p" the
				// music icon, each in a wrapper 6% by 5% of screen height (115 by 96 on a
				// 1920-pixel screen). Other types keep an empty wrapper with no size set.
				if (resourceType.startsWith("d")) {
					int sH = MyAV.screenHeight;
					iconWrapper.setLayoutParams(
							new TableRow.LayoutParams((int) (sH * 0.06), (int) (sH * 0.05)));

					// setBackground is used only above SDK 15; older versions take
					// setBackgroundDrawable.
					if (MyAV.sdkVersion > 15)
						icon.setBackground(folderIcon);
					else
						icon.setBackgroundDrawable(folderIcon);

				}

				if (resourceType.startsWith("p")) {
					int sH = MyAV.screenHeight;
					iconWrapper.setLayoutParams(
							new TableRow.LayoutParams((int) (sH * 0.06), (int) (sH * 0.05)));
					if (MyAV.sdkVersion > 15)
						icon.setBackground(musicIcon);
					else
						icon.setBackgroundDrawable(musicIcon);
				}

				iconWrapper.addView(icon);
				row.addView(iconWrapper);
				row.addView(controller.titleView);

				// The styled row is nested inside controller.row, which is the view the grid
				// receives.
				controller.row.addView(row);
			}
		}
		// Posted on every run; GridRowAdder repeats the null and loadState checks on the UI
		// thread.
		controller.activity.runOnUiThread(new GridRowAdder(this));
	}
}

/*
 * Builds the horizontal channel strip for device row panel.mRow and runs only when that row is the
 * current layout. It clears container 50038 and places in it a scroll view (50035) holding a row
 * (50099) with one tile per channel that has a number. It also adds a hidden bin, favourites star
 * and renumber pad to overlay 50001, each with a DropListener. Tile visibility comes from
 * comparing the filter strings in devices[mRow] elements 29, 28 and 43 with each channel row's
 * fields. It ends by scheduling a UiDelayPoster, so logos are applied once the row has been laid
 * out.
 */
package com.ixveren.myav.channels;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ObservableScrollView;
import com.ixveren.myav.listeners.DropListener;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.listeners.RemoteKeyClickListener;

class ChannelListBuilder implements Runnable {
	
	final ChannelLoader panel;

	ChannelListBuilder(ChannelLoader panel) {
		this.panel = panel;
	}

	@Override
	public void run() {

		// Default to freeview on

		if (MyAV.devices[panel.mRow][30] == null) {
			// Element 30 is only given this default here and is not read again in this method.
			MyAV.devices[panel.mRow][30] = "freeview";
		}
		
		// Hide the row if not used

		if (MyAV.devices[panel.mRow][29] != null) {
			// The type filter "NONE" empties the container, but only when this row is the current
			// layout. It returns before anything is built, so no bin, star, pad or tiles are
			// created.
			if (MyAV.devices[panel.mRow][29].equals("NONE")) {
				LinearLayout realChannelList = (LinearLayout) panel.activity.findViewById(50038);
				if (realChannelList != null && MyAV.currentLayout == panel.mRow) {
					realChannelList.removeAllViewsInLayout();
					realChannelList.removeAllViews();
				}
				return;
			}
		}

		// List load box
		
		double baseHeight;
		
		// The strip is 9% of screen height when screenScale is below 1 and 10% otherwise. For
		// example, an 800 px screen gives 72 px or 80 px.
		if (MyAV.screenScale < 1) {
			baseHeight = 0.09;
		} else {
			baseHeight = 0.1;
		}
		

		LinearLayout realChannelList = (LinearLayout) panel.activity.findViewById(50038);
		// Returning here keeps views from being built into a container that belongs to another
		// layout.
		if (realChannelList == null || MyAV.currentLayout != panel.mRow) {
			return;
		}
		realChannelList.removeAllViewsInLayout();

		// The strip is 90% of screen width wide and baseHeight tall. The RelativeLayout params
		// copy that size and pin it to the parent's bottom-left corner.
		TableRow.LayoutParams channelListRowLayout = new TableRow.LayoutParams((int)((double)MyAV.screenWidth * 0.9), (int)((double)MyAV.screenHeight * baseHeight));

		RelativeLayout.LayoutParams channelListLayout = new RelativeLayout.LayoutParams(channelListRowLayout);
		channelListLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		channelListLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		
		realChannelList.setGravity(Gravity.CENTER);

		LinearLayout realChannelListRow = new LinearLayout(panel.context);

		// ChannelTileUpdater and ScrollNudger find this row through id 50099, and ScrollNudger
		// finds the scroll view through id 50035.
		realChannelListRow.setId(50099);
		realChannelListRow.setOrientation(LinearLayout.HORIZONTAL);
		realChannelListRow.setGravity(Gravity.CENTER);
		
		// Scroll listener

		ObservableScrollView horizontalScrollView = new ObservableScrollView(panel.context); 
		horizontalScrollView.setId(50035);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		// The ScrollState callback records the scroll offset and refreshes tile logos as the strip
		// scrolls.
		ScrollState scrollListener = new ScrollState();
        horizontalScrollView.setScrollViewListener(scrollListener.listener);

		
		int boxSize = (int)((double)MyAV.screenHeight * baseHeight);
		int boxHeight = boxSize;
		// Tiles are about 4:3: width is height times 4/3, truncated to an int.
		int boxWidth = (int)((double)boxHeight * 1.333333333333333333333333333);

		// Lets do some dragging
		
		
		realChannelListRow.setOnDragListener(new ChannelDragListener());		
		
		
		realChannelList.setLayoutParams(channelListLayout);
		
		horizontalScrollView.setOnTouchListener(new ChannelDragListener());
		
		realChannelList.addView(horizontalScrollView);
		// The container holds the scroll view, and the scroll view holds only the tile row.
		horizontalScrollView.addView(realChannelListRow);

		// Make a bin and add it
		
		LinearLayout binLayout = new LinearLayout(panel.context);
		// The bin is 20% of screen width wide, and 20% or 35% of screen height tall depending on
		// screenScale. It starts invisible with id 50036.
		binLayout.setBackgroundDrawable(new BitmapDrawable(MyAV.loadBitmap("bin_icon_with_rubbish", MyAV.resourcePath + "images/" + "bin_icon_with_rubbish" + ".png")));
		if (MyAV.screenScale < 1) {
			binLayout.setLayoutParams(new TableRow.LayoutParams((int)((double)MyAV.screenWidth * 0.2), (int)((double)MyAV.screenHeight * 0.2)));			
		} else {
			binLayout.setLayoutParams(new TableRow.LayoutParams((int)((double)MyAV.screenWidth * 0.2), (int)((double)MyAV.screenHeight * 0.35)));
		}

		binLayout.setOnDragListener(new DropListener());

		binLayout.setVisibility(View.INVISIBLE);
		binLayout.setId(50036);
		
		RelativeLayout overLay = (RelativeLayout) panel.activity
				.findViewById(50001);

		// The overlay is looked up and added to here but is never cleared, unlike container 50038.
		overLay.addView(binLayout);
		
		// Make favourites star
		
		LinearLayout favouritesLayout = new LinearLayout(panel.context);
		favouritesLayout.setBackgroundDrawable(new BitmapDrawable(MyAV.loadBitmap("favstar", MyAV.resourcePath + "images/" + "favstar" + ".png")));

		favouritesLayout.setOnDragListener(new DropListener());
		
		favouritesLayout.setVisibility(View.INVISIBLE);
		favouritesLayout.setId(50039);
		
		// The star is a square whose side is 35% of screen height, or 20% when screenScale is
		// below 1, centred horizontally.
		int favBoxSize = (int)((double)MyAV.screenHeight * 0.35);
		if (MyAV.screenScale < 1) {
			favBoxSize = (int)((double)MyAV.screenHeight * 0.2);
		}
		RelativeLayout.LayoutParams favouritesParams = new RelativeLayout.LayoutParams(favBoxSize, favBoxSize);
		favouritesParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
  				RelativeLayout.TRUE);

		overLay.addView(favouritesLayout);
		favouritesLayout.setLayoutParams(favouritesParams);
		
		// Renumber pad
		
		LinearLayout numPadLay = new LinearLayout(panel.context);

		numPadLay.setId(50048);
		numPadLay.setVisibility(View.INVISIBLE);
		numPadLay.setOrientation(LinearLayout.VERTICAL);
		
		numPadLay.setOnDragListener(new DropListener());

		// The pad is 30% of screen width by 40% of screen height and aligned to the parent's right
		// edge. Its image stacks above a "Renumber" label.
		RelativeLayout.LayoutParams numPadLayoutParams = new RelativeLayout.LayoutParams(
				(int)((double)MyAV.screenWidth * 0.3), (int)((double)MyAV
						.screenHeight * 0.4));
		
  		numPadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
  				RelativeLayout.TRUE);

  		numPadLay.setLayoutParams(numPadLayoutParams);
  		  		
  		LinearLayout numPadImage = new LinearLayout(panel.context);
  		Bitmap numpadBitmap = MyAV.loadBitmap("anumpad", MyAV.resourcePath + "images/" + "anumpad" + ".png");
  		numPadImage.setBackgroundDrawable(new BitmapDrawable(numpadBitmap));
  		numPadImage.setGravity(Gravity.CENTER_HORIZONTAL);
  		// The pad image is square: its side is 30% of screen height, or 25% of screen width when
  		// screenScale is below 1.
  		int padSize = (int)((double)MyAV.screenHeight * 0.3);
  		if (MyAV.screenScale < 1) {
  			padSize = (int)((double)MyAV.screenWidth * 0.25);
  		}
  		numPadImage.setLayoutParams(new TableRow.LayoutParams(padSize, padSize));
  		numPadImage.setGravity(Gravity.CENTER);
  		
  		numPadLay.addView(numPadImage);
  		
  		TextView renumberButton = new TextView(panel.context);
		renumberButton.setTypeface(MyAV.mainFont, Typeface.NORMAL);
  		renumberButton.setTextColor(Color.WHITE);
  		if (MyAV.screenScale< 1) {
  			// Label text is 2% of screen height in pixels on small scales and 3.8% otherwise.
  			renumberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)MyAV.screenHeight * 0.02));			  		} else {
  			renumberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)MyAV.screenHeight * 0.038));
  		}
  		renumberButton.setText("Renumber");
  		renumberButton.setGravity(Gravity.CENTER);
  		numPadLay.addView(renumberButton);
  		  		
  		overLay.addView(numPadLay);
		
		// No channels exist

		if (MyAV.channelRows == null || MyAV.channelRows.length <= 5) {
			return;
		}
		
		// Ensure modes are initialised for normal channel tiles

		if (MyAV.devices[panel.mRow][29] == null) {
			// Null filters become empty strings so the equals calls below never hit null. An empty
			// type filter hides every tile whose field 5 is not also empty.
			MyAV.devices[panel.mRow][29] = "";
		}

		if (MyAV.devices[panel.mRow][28] == null) {
			MyAV.devices[panel.mRow][28] = "";
		}
		
		if (MyAV.devices[panel.mRow][43] == null) {
			MyAV.devices[panel.mRow][43] = "";
		}

	
		// Put Channels in the box
		
		int tileCount = 0;
		
		// The loop runs to MyAV.rowCount rather than channelRows.length, so rowCount must not
		// exceed the array length.
		for (int index = 0; index < MyAV.rowCount; index++) {
			
			// No channel number
			
			if (MyAV.channelRows[index][3] == null) {
				continue;
			}
			
			// Add channel tile
			
			LinearLayout channelLayout = new LinearLayout(panel.context);

			TextView channelText = new TextView(panel.context);
			
			channelText.setText(MyAV.channelRows[index][1]);
			channelText.setTextColor(Color.BLACK);
			channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)MyAV.screenHeight * 0.02));
			channelText.setGravity(Gravity.CENTER);
			
			channelLayout.setLayoutParams(new TableRow.LayoutParams(boxWidth, boxHeight));

			String tileTick = " ";
			
			// Field 4 becomes the tile's logo name only when field 9 is "1". Otherwise the tag
			// starts with a single space, which ChannelTileUpdater treats as no logo.
			if (MyAV.channelRows[index][9] != null && MyAV.channelRows[index][9].equals("1")) {
				tileTick = MyAV.channelRows[index][4]; 
			}

			
			if (MyAV.channelRows[index][5] != null && MyAV.channelRows[index][5].equals("APP")) {
				// The tag is split on "---". For APP rows it reads logo, CHSENDAPP, field 0,
				// index, name. For other rows it reads logo, CHSEND, field 0, index, for example "
				// ---CHSEND---101---7".
				channelLayout.setTag(tileTick + "---CHSENDAPP---" + MyAV.channelRows[index][0] + "---" + index + "---" + MyAV.channelRows[index][1]);
			} else {
				channelLayout.setTag(tileTick + "---CHSEND---" + MyAV.channelRows[index][0] + "---" + index);
			}
			channelLayout.setClickable(true);
			
			// The content description carries the device row number as text.
			channelLayout.setContentDescription("" + panel.mRow);
			// Ids run 440, 441, … in tile order, counting hidden tiles too.
			channelLayout.setId(440 + tileCount);
			channelLayout.setBackgroundResource(android.R.drawable.btn_default);
			
			channelLayout.setOnLongClickListener(new ChannelDragListener());
			channelLayout.setOnTouchListener(new HighlightHolder().listener);
			channelLayout.setGravity(Gravity.CENTER);
			
			channelLayout.setOnClickListener(new RemoteKeyClickListener());
			
			channelLayout.addView(channelText);
			
			realChannelListRow.addView(channelLayout);
			
			// Ignore any tiles we are not showing due to filter
			
			if (MyAV.devices[panel.mRow][29] == null
					|| MyAV.devices[panel.mRow][28] == null) {
				continue;
			}
			// Filters apply only when field 7 is non-null, and they run in order, so a later check
			// can reshow or rehide a tile. Field 7 "0" hides a tile. Filter 29 must equal field 5
			// or be "ALL". "FAVS" reshows a tile whose field 7 is "2". "HD" shows only names
			// containing " HD" whose field 7 is not "0". Filter 28 must then match field 3, and
			// filter 43 must match a non-null field 11, unless the filter is "ALL". For example,
			// FAVS/ALL/ALL with field 7 "2" and field 5 "TV" is hidden by the type check, then
			// shown.
			if (MyAV.channelRows[index][7] != null) {
				if (MyAV.channelRows[index][7].equals("0")) {
					channelLayout.setVisibility(View.GONE);
				}
				// A null field 5 never matches the type filter.
				if (!MyAV.devices[panel.mRow][29].equals(
						MyAV.channelRows[index][5])
						&& !MyAV.devices[panel.mRow][29].equals("ALL")) {
					channelLayout.setVisibility(View.GONE);
				}
				if (MyAV.devices[panel.mRow][29].equals("FAVS") && MyAV.channelRows[index][7].equals("2")) {
					channelLayout.setVisibility(View.VISIBLE);
				}
				if (MyAV.devices[panel.mRow][29].equals("HD")) {
					if (MyAV.channelRows[index][1].contains(" HD") && !MyAV.channelRows[index][7].equals("0")) {
						channelLayout.setVisibility(View.VISIBLE);
					} else {
						channelLayout.setVisibility(View.GONE);
					}
				}
				if (!MyAV.channelRows[index][3].equals(
						MyAV.devices[panel.mRow][28])
						&& !MyAV.devices[panel.mRow][28].equals("ALL")) {
					channelLayout.setVisibility(View.GONE);
				}
				if (MyAV.channelRows[index][11] != null && !MyAV.channelRows[index][11].equals(
						MyAV.devices[panel.mRow][43])
						&& !MyAV.devices[panel.mRow][43].equals("ALL")) {
					channelLayout.setVisibility(View.GONE);
				}
			}
			
			// tileCount counts every tile added, including hidden ones.
			tileCount++;

		}
		
		Bundle data = new Bundle();
		data.putString("My Key", "");
		Message msg = new Message();
		msg.setData(data);
		
		// Add our delayed updater
		
		UiDelayPoster uiDelayPoster = new UiDelayPoster();
	
		// After 500 ms a ScrollNudger runs on the UI thread, by which point tile widths and
		// positions are known.
		uiDelayPoster.runAfterDelay(panel.activity, panel.context, 500);
		

	}

}

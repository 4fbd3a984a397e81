/*
 * Switches channel tiles in row 50099 between their logo look and their plain look based on
 * horizontal position. Shown tiles inside a window around the scroll offset get their logo bitmap
 * as background, with the text faded to alpha 0. Tiles outside the window get the default button
 * background and full text back. The text alpha serves as the state flag, so tiles already in the
 * right state are skipped.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;

public class ChannelTileUpdater {

	public void updateTiles(Activity activity, Context context, int scrollPosition) {
		
		LinearLayout tileLayout = (LinearLayout)activity.findViewById(50099);
		if (tileLayout == null) {
			return;
		}
		
		int childCount = tileLayout.getChildCount();
		
		for (int childNumber = 0; childNumber < childCount; childNumber++) {
			
			LinearLayout channelTile = (LinearLayout)tileLayout.getChildAt(childNumber);
			
			if (channelTile == null || channelTile.getVisibility() == View.GONE) {
				continue;
			}
			
			int tileLeft = (int)channelTile.getLeft();
			
			TextView channelTextView = (TextView)channelTile.getChildAt(0);
			
			// The window runs from 600 px left of scrollPosition to 600 px past the screen's right
			// edge. For example, offset 1000 on a 1280 px screen covers tile lefts from 400 to
			// 2879.
			if (tileLeft >= scrollPosition - 600 && tileLeft < MyAV.screenWidth + scrollPosition + 600) {
				
				if (channelTextView.getAlpha() == 0) {
					continue;
				}
				
				// The first tag segment is the logo name. If its bitmap fails to load, the text
				// stays visible and the next pass tries again.
				String logoSource = ((String)channelTile.getTag()).split("---")[0]; 
				
				if (logoSource == null || logoSource.equals(" ")) {
					continue;
				}
				
				Bitmap testLogo = MyAV.loadBitmap(logoSource, MyAV.resourcePath + "channellogos/" + logoSource + ".png");
				
				if (testLogo != null) {
					channelTextView.setAlpha(0);
					channelTile.setBackgroundDrawable(new BitmapDrawable(testLogo));
				}
				
			} else {
				if (channelTextView.getAlpha() == 1) {
					continue;
				}
				channelTile.setBackgroundResource(android.R.drawable.btn_default);
				channelTextView.setAlpha(1);	
			}
		}

	}

}

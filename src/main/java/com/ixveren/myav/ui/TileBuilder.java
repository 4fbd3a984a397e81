/*
 * Builds one round tile and appends it to a row: a square RelativeLayout of side iconSize holding
 * a CircleIconView centered at iconSize/2. dataTag and dataDescription are set on that layout, so
 * a click listener can read them from the view it receives.
 */
package com.ixveren.myav.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.HighlightHolder;

public class TileBuilder {

	public void addTile(Context context, View.OnClickListener listener, LinearLayout tableRow, int iconSize, String iconName, String label, String dataTag, String dataDescription, int strokeColor, int fillColor, int solidColor, int alpha, int radius, int strokeWidth, String topText, double bottomTextPos) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		Bitmap bitmap = null;
		if (iconName != null) {
			// The icon is loaded from images/ with a .png suffix under MyAV.resourcePath; a null
			// iconName leaves the tile without a bitmap.
			bitmap = MyAV.loadBitmap(iconName, MyAV.resourcePath+"images/"+iconName+".png");
		}
		relativeLayout.setLayoutParams(new TableRow.LayoutParams(iconSize, iconSize));
		CircleIconView circleIcon = new CircleIconView(context,(int)iconSize/2,alpha,fillColor,strokeColor,radius,strokeWidth,label,solidColor,MyAV.mainFont,bitmap, topText, bottomTextPos);
		relativeLayout.addView(circleIcon);
		// built but never applied to a view
		RelativeLayout.LayoutParams curMedPar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		curMedPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeLayout.setTag(dataTag);
		relativeLayout.setContentDescription(dataDescription);
		TableRow.LayoutParams relLayoutParams = new TableRow.LayoutParams (iconSize, iconSize);
		relativeLayout.setLayoutParams(relLayoutParams);
		// With a listener the tile also gets a fresh HighlightHolder touch listener; without one
		// it gets no click handling and its alpha is changed instead.
		if (listener != null) {
			relativeLayout.setOnClickListener(listener);
			relativeLayout.setOnTouchListener(new HighlightHolder().listener);
		} else {
			relativeLayout.setAlpha(200);
		}
		relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		tableRow.addView(relativeLayout);
	}

}

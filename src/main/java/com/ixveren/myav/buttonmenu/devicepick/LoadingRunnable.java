/*
 * Runs on the UI thread to empty the loader panel's list layout and show a centred black "LOADING"
 * text, sized in pixels by the caller. ModelLoaderThread posts it only after it has found that
 * list layout.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ixveren.myav.MyAV;

class LoadingRunnable implements Runnable{
	final ModelLoaderThread loader;
	final int textSize;
	LoadingRunnable(ModelLoaderThread loader, int textSize2){this.loader=loader;textSize=textSize2;}
	@Override
	public void run() {
		// listLayout was assigned and null-checked by the loader before posting.
		loader.panel.listLayout.removeAllViewsInLayout();
		TextView textLoading=new TextView(loader.context);
		textLoading.setText("LOADING");textLoading.setTextColor(0xff000000);
		textLoading.setTypeface(MyAV.mainFont, Typeface.NORMAL);
		textLoading.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		textLoading.setGravity(Gravity.CENTER_HORIZONTAL );
		//LINEAR LAYOUT
		loader.panel.listLayout.addView(textLoading);
	}
}

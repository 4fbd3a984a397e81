package com.ixveren.myav.buttons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.dialog.LayoutBuilder;

/**
 * Builds the two volume columns: main up/down, and pre up/down with a "Pre" label between them.
 */
public class VolumeControlsBuilder {

	/**
	 * Instantiates a new builder.
	 */
	public VolumeControlsBuilder() {

	}

	/**
	 * Adds volume up/down and pre volume up/down buttons, either as a page of the pager adapter or to the given layout.
	 *
	 * @param a - the Activity object
	 * @param context - the Context object
	 * @param vLayout - the layout the buttons are added to when no pager adapter is given
	 * @param zone - the zone in question
	 * @param thisPrefix - the prefix of the commands sent by the buttons
	 * @param volDiv - the suffix of the button image name
	 * @param temp - the pager adapter the buttons are added to, or null
	 */

	public void addVolumeControls(Activity a, Context context, LinearLayout vLayout, int zone, String thisPrefix, String volDiv, ViewListPagerAdapter temp, int debugW, int debugH) {

		LayoutBuilder ll = new LayoutBuilder();
		LinearLayout tl;

		float f = 1;
		// When screenRatio is below 1 the buttons are drawn 2.5 times larger.
		if (MyAV.screenScale < 1) f = 2.5f;

		TableLayout ttv;

		tl = new LinearLayout(context);
		tl.setGravity(Gravity.CENTER);
		tl.setOrientation(LinearLayout.HORIZONTAL);

		// Create UP / DOWN buttons
		ttv = new TableLayout(context);
		TableRow ti = new TableRow(context);
		ti.setGravity(Gravity.CENTER);
		// Button size is 8% of the screen width, scaled by f; on a screen 1080 px wide in portrait
		// (f = 2.5) that is 1080 * 0.08 * 2.5 = 216. The 0 and 180 arguments make the "-" button
		// the "+" image turned upside down.
		ll.buildButton(a, context, 0, zone, ti, "btn_vol" + volDiv, "TEXT:+", thisPrefix + "UP", 0.25, MyAV.screenWidth * 0.08 * f, 0.5, 0.00, debugW, debugH);
		ttv.addView(ti);
		ti = new TableRow(context);
		ti.setGravity(Gravity.CENTER);
		// A new LayoutBuilder is created for each button.
		ll = new LayoutBuilder();
		ll.buildButton(a, context, 180, zone, ti, "btn_vol" + volDiv, "TEXT:-", thisPrefix + "DOWN", 0.25, MyAV.screenWidth * 0.08 * f, 0.5, 0.00, debugW, debugH);
		ttv.addView(ti);
		tl.addView(ttv);

		// Create PREUP / PREDOWN buttons
		ttv = new TableLayout(context);
		ti = new TableRow(context);
		ti.setGravity(Gravity.CENTER);
		ll = new LayoutBuilder();
		ll.buildButton(a, context, 0, zone, ti, "btn_vol" + volDiv, "TEXT:+", thisPrefix + "PREUP", 0.25, MyAV.screenWidth * 0.08 * f, 0.5, 0.00, debugW, debugH);
		ttv.addView(ti);
		ti = new TableRow(context);
		TextView tv = new TextView(context);
		tv.setText("Pre");
		tv.setTypeface(MyAV.mainFont, 0);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		// The "Pre" label is a pixel size taken from the screen height: 3.8% when screenRatio is
		// above 1, otherwise 2.8%.
		if (MyAV.screenScale > 1) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.038));
		else tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.028));
		ti.addView(tv);
		ttv.addView(ti);
		ti = new TableRow(context);
		ti.setGravity(Gravity.CENTER);
		ll = new LayoutBuilder();
		ll.buildButton(a, context, 180, zone, ti, "btn_vol" + volDiv, "TEXT:-", thisPrefix + "PREDOWN", 0.25, MyAV.screenWidth * 0.08 * f, 0.5, 0.00, debugW, debugH);
		ttv.addView(ti);
		tl.addView(ttv);

		// With a pager adapter the row becomes a page tagged "level"; otherwise it goes into
		// vLayout, which must then be non-null.
		if (temp != null) {
			tl.setTag("level");
			temp.addPage(tl);
		} else vLayout.addView(tl);
	}
}

/*
 * Builds a twelve-key number pad for one device as a four-by-three TableLayout wrapped in a
 * LinearLayout tagged "num". Each key is a circle-styled LayoutBuilder button whose command is the
 * uid prefix followed by the key's text, so with uid "TV" the 5 key sends "TV5". Digits 1 to 9
 * fill the first three rows, and the last row holds the "90", "0" and "91" keys. The wrapper is
 * added as a pager page when an adapter is given, and otherwise to the content area.
 */
package com.ixveren.myav.buttons;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.dialog.LayoutBuilder;

public class NumberPadBuilder {
	public void buildNumberPad(Activity activity, Context context, LinearLayout contentArea, String uid, int deviceNumber, String styleid,
			ViewListPagerAdapter adapterNumberPad, int contentid, int contentcolor) {
		LinearLayout ll_num = new LinearLayout(context);
		ll_num.setTag("num");
		TableLayout tl_numberpad = new TableLayout(context);
		TableRow tr_numberpad = new TableRow(context);
		tr_numberpad.setGravity(Gravity.CENTER);
		LayoutBuilder numpad1 = new LayoutBuilder();
		// Every key uses width fraction 0.13 and a height of 0.13 * screenWidth, so at screen
		// width 1080 each key is 140.4 px high.
		numpad1.buildButton(activity, context, 0, deviceNumber, tr_numberpad, "btn_circle" + styleid, "TEXT:1", uid + "1", 0.13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		LayoutBuilder numpad2 = new LayoutBuilder();
		numpad2.buildButton(activity, context, 0, deviceNumber, tr_numberpad, "btn_circle" + styleid, "TEXT:2", uid + "2", 0.13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		LayoutBuilder numpad3 = new LayoutBuilder();
		numpad3.buildButton(activity, context, 0, deviceNumber, tr_numberpad, "btn_circle" + styleid, "TEXT:3", uid + "3", .13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		tl_numberpad.addView(tr_numberpad);
		TableRow tr_numberpad2 = new TableRow(context);
		LayoutBuilder numpad4 = new LayoutBuilder();
		numpad4.buildButton(activity, context, 0, deviceNumber, tr_numberpad2, "btn_circle" + styleid, "TEXT:4", uid + "4", .13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		LayoutBuilder numpad5 = new LayoutBuilder();
		numpad5.buildButton(activity, context, 0, deviceNumber, tr_numberpad2, "btn_circle" + styleid, "TEXT:5", uid + "5", .13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		
		LayoutBuilder numpad6 = new LayoutBuilder();
		numpad6.buildButton(activity, context, 0, deviceNumber, tr_numberpad2, "btn_circle" + styleid, "TEXT:6", uid + "6", .13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		tl_numberpad.addView(tr_numberpad2);
		TableRow tr_numberpad3 = new TableRow(context);
		LayoutBuilder numpad7 = new LayoutBuilder();
		numpad7.buildButton(activity, context, 0, deviceNumber, tr_numberpad3, "btn_circle" + styleid, "TEXT:7", uid + "7", .13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		
		LayoutBuilder numpad8 = new LayoutBuilder();
		numpad8.buildButton(activity, context, 0, deviceNumber, tr_numberpad3, "btn_circle" + styleid, "TEXT:8", uid + "8", .13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		LayoutBuilder numpad9 = new LayoutBuilder();
		numpad9.buildButton(activity, context, 0, deviceNumber, tr_numberpad3, "btn_circle" + styleid, "TEXT:9", uid + "9", .13, 0.13 * MyAV.screenWidth, .5, 0, contentid, contentcolor);
		
		tl_numberpad.addView(tr_numberpad3);
		TableRow tr_numberpad4 = new TableRow(context);
		LayoutBuilder numpad90 = new LayoutBuilder();
		// The "* 1" leaves the height the same as the digit keys above.
		numpad90.buildButton(activity, context, 0, deviceNumber, tr_numberpad4, "btn_circle" + styleid, "TEXT:90", uid + "90", .13, 0.13 * 1 * MyAV.screenWidth, .5, 0,
				contentid, contentcolor);
		LayoutBuilder numpad0 = new LayoutBuilder();
		numpad0.buildButton(activity, context, 0, deviceNumber, tr_numberpad4, "btn_circle" + styleid, "TEXT:0", uid + "0", .13, 0.13 * 1 * MyAV.screenWidth, .5, 0,
				contentid, contentcolor);
		LayoutBuilder numpad91 = new LayoutBuilder();
		numpad91.buildButton(activity, context, 0, deviceNumber, tr_numberpad4, "btn_circle" + styleid, "TEXT:91", uid + "91", .13, 0.13 * 1 * MyAV.screenWidth, .5, 0,
				contentid, contentcolor);
		
		tl_numberpad.addView(tr_numberpad4);
		TableRow tr_numberpad5 = new TableRow(context);
		// Wrap-content size on both axes keeps the table as small as its keys, so the wrapper's
		// centre gravity can place it.
		tl_numberpad.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		ll_num.addView(tl_numberpad);
		// Horizontal padding of 7 raw pixels on each side, not scaled to the screen.
		ll_num.setPadding(7, 0, 7, 0);
		ll_num.setGravity(Gravity.CENTER);
		// With an adapter the wrapper becomes a page and contentArea is not touched; without one
		// it goes directly into contentArea.
		if (adapterNumberPad != null) {
			adapterNumberPad.addPage(ll_num);
		} else
			contentArea.addView(ll_num);
	}
}

/*
 * Builds a three-row channel control for one device: a "+" button sending CHANNELUP, a "Ch"
 * caption and a "-" button sending CHANNELDOWN, stacked in a TableLayout tagged "level". Both
 * buttons are made through LayoutBuilder.buildButton with the same style and size. The finished
 * table becomes a new page of the pager adapter when one is given, and otherwise goes straight
 * into the content area.
 */
package com.ixveren.myav.buttons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.dialog.LayoutBuilder;

public class ChannelPanelBuilder {
	@SuppressWarnings("deprecation")
	public void buildChannelPanel(Activity activity, Context context, LinearLayout contentArea, int deviceNumber, String styleid,
			ViewListPagerAdapter adapterChannelPanel, int contentid, int contentcolor) {
		TableLayout tl_levelpanel = new TableLayout(context);
		tl_levelpanel.setTag("level");
		float forIPadFactorLevel=1;
		// When screenScale is below 1 the button height grows 2.5 times: with screenHeight 1000 it
		// is 1000 * 0.08 * 2.5 = 200 px instead of 80 px.
		if (MyAV.screenScale<1) forIPadFactorLevel=2.5f;
		float buttonsIpadFactor = 1;

		TableRow tr_vol_up= new TableRow(context);
		tr_vol_up.setGravity(Gravity.CENTER);
			LayoutBuilder volumePanelup = new LayoutBuilder();
			volumePanelup.buildButton(activity, context, 0, deviceNumber, tr_vol_up, "btn_vol" + styleid, "TEXT:+", "CHANNELUP", .23, MyAV.screenHeight * .08
					* (buttonsIpadFactor*forIPadFactorLevel), .5, 0, contentid, contentcolor);
			tl_levelpanel.addView(tr_vol_up);
				TableRow tr_vol_mute = new TableRow(context);
				tr_vol_mute.setGravity(Gravity.CENTER);
				TextView volumeText = new TextView(context);
				volumeText.setText("Ch");
				volumeText.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				volumeText.setTextColor(Color.WHITE);
				volumeText.setGravity(Gravity.CENTER);
				// Caption size follows screen width: at width 1080 it is 41 px when screenScale is
				// above 1, and 30 px otherwise, including a scale of exactly 1.
				if (MyAV.screenScale>1)volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyAV.screenWidth * 0.038));
				else
					volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyAV.screenWidth * 0.028));
				tr_vol_mute.addView(volumeText);
				tl_levelpanel.addView(tr_vol_mute);
				
				TableRow tr_vol_down = new TableRow(context);
				tr_vol_down.setGravity(Gravity.CENTER);
				LayoutBuilder volumePaneldown = new LayoutBuilder();
				// Matches the up button except for the 180 in the third argument, the label and
				// the command.
				volumePaneldown.buildButton(activity, context, 180, deviceNumber, tr_vol_down, "btn_vol" + styleid, "TEXT:-", "CHANNELDOWN", .23, MyAV.screenHeight * .08
						* (buttonsIpadFactor*forIPadFactorLevel), .5, 0, contentid, contentcolor);
				tl_levelpanel.addView(tr_vol_down);
		if (adapterChannelPanel != null) {
			adapterChannelPanel.addPage(tl_levelpanel);
		} else
			contentArea.addView(tl_levelpanel);
	}
}

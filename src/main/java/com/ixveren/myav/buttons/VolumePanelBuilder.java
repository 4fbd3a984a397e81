/*
 * Builds a volume column for one device: a "+" button sending TVVOLUP, an optional level readout,
 * a "-" button sending TVVOLDOWN and a mute button sending TVMUTE, stacked in a TableLayout. When
 * alsoChannel is true, a spacer and a second column with CHANNELUP, a "Ch" caption and CHANNELDOWN
 * are placed to its right in the same horizontal LinearLayout. That layout becomes a pager page
 * tagged "level" when an adapter is given, and otherwise is added to the content area without a
 * tag.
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

public class VolumePanelBuilder {
	@SuppressWarnings("deprecation")
	public void buildVolumePanel(Activity activity, Context context, LinearLayout contentArea, int deviceNumber, String styleid,
			ViewListPagerAdapter adapterVolumePanel, boolean alsoChannel, int contentid) {
		TableLayout tl_levelpanel = new TableLayout(context);
		LinearLayout llvolumepanel= new LinearLayout(context);
		llvolumepanel.setGravity(Gravity.CENTER);
		llvolumepanel.setOrientation(LinearLayout.HORIZONTAL);
		float buttonsIpadFactor = 1;
		// Button height is screenHeight times this factor times forIPadFactor: with screenHeight
		// 1000 it is 60 px when screenScale is above 1, 80 px at a scale of exactly 1, and 1000 *
		// 0.08 * 2.5 = 200 px below 1.
		double buttonHeightFactor = 0.08;
		if (MyAV.screenScale>1) {
			buttonHeightFactor = 0.06;
		}
		
		float forIPadFactor=1;
		if (MyAV.screenScale<1) forIPadFactor=2.5f;
		
		// Width fraction of the volume up and down buttons, narrowed to 0.18 when the readout is
		// shown.
		double h_t=0.215;
		boolean volonbtn=false;
		// The readout appears only when field 33 of the device contains "TVVOLUME", and never for
		// a "TV" device while mainDevice is 999. A null field 33 skips the readout without a
		// null-pointer error.
		if (!(MyAV.mainDevice==999 && MyAV.devices[deviceNumber][2].equals("TV"))) {
			if (MyAV.devices[deviceNumber][33] != null) {
				if (MyAV.devices[deviceNumber][33].contains("TVVOLUME")) {
					volonbtn=true;
					h_t=0.18;
				}
			}
		}
		TableRow tr_vol_up= new TableRow(context);
		tr_vol_up.setGravity(Gravity.CENTER);
			LayoutBuilder volumePanelup = new LayoutBuilder();
			volumePanelup.buildButton(activity, context, 0, deviceNumber, tr_vol_up, "btn_vol" + styleid, "TEXT:+", "TVVOLUP", h_t, MyAV.screenHeight * buttonHeightFactor
					* (buttonsIpadFactor*forIPadFactor), .5, 0, contentid, 0);
			tl_levelpanel.addView(tr_vol_up);
				
				// volume level display between the up and down buttons
				if (volonbtn) {
					TextView volumeText = new TextView(context);
					volumeText.setId(50057);
					volumeText.setTypeface(MyAV.dotMatrixFont, Typeface.NORMAL);
					volumeText.setTextColor(0xff1ab4f4);
					int fontsize=(int) (MyAV.screenWidth * 0.06);
					// At screen width 1080 the readout text is 64 px, or 38 px when screenScale is
					// below 1.
					if (MyAV.screenScale<1)fontsize= (int) (MyAV.screenWidth * 0.036);
					volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
					volumeText.setText("--");
					volumeText.setGravity(Gravity.CENTER);
					volumeText.setPadding(0, 0, 0, 5);
					// Added straight to the table rather than inside a TableRow, so TableLayout
					// lays it out as a single row spanning all columns.
					tl_levelpanel.addView(volumeText);
				}
				
				TableRow tr_vol_down = new TableRow(context);
				tr_vol_down.setGravity(Gravity.CENTER);
				LayoutBuilder volumePaneldown = new LayoutBuilder();
				// Matches the up button except for the 180 in the third argument, the label and
				// the command, and it uses the same h_t width.
				volumePaneldown.buildButton(activity, context, 180, deviceNumber, tr_vol_down, "btn_vol" + styleid, "TEXT:-", "TVVOLDOWN", h_t, MyAV.screenHeight * buttonHeightFactor
						* (buttonsIpadFactor*forIPadFactor), .5, 0, contentid, 0);
				tl_levelpanel.addView(tr_vol_down);
				
				TableRow tr_vol_mute = new TableRow(context);
				tr_vol_mute.setGravity(Gravity.CENTER);
				LayoutBuilder volumePanelmute = new LayoutBuilder();
				// The mute button is circle-styled with the icon_mute image and a narrower 0.08
				// width fraction.
				volumePanelmute.buildButton(activity, context, 0, deviceNumber, tr_vol_mute, "btn_circle" + styleid, "icon_mute", "TVMUTE", .08, MyAV.screenHeight * buttonHeightFactor
						* (buttonsIpadFactor*forIPadFactor), .5, 0, contentid, 0);
				tl_levelpanel.addView(tr_vol_mute);
		llvolumepanel.addView(tl_levelpanel);
		if (alsoChannel==true){
			LinearLayout llbetween = new LinearLayout(context);
			// Spacer between the two columns, a square 10% of screen width on each side.
			llbetween.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth * 0.1), (int)(MyAV.screenWidth * 0.1)));
			llvolumepanel.addView(llbetween);
			
			TableLayout tl_volume2panel = new TableLayout(context);
					TableRow tr_vol_up2= new TableRow(context);
					tr_vol_up2.setGravity(Gravity.CENTER);
					LayoutBuilder volumePanelup2 = new LayoutBuilder();
					volumePanelup2.buildButton(activity, context, 0, deviceNumber, tr_vol_up2, "btn_vol" + styleid, "TEXT:+", "CHANNELUP", .23, MyAV.screenHeight * buttonHeightFactor
							* (buttonsIpadFactor*forIPadFactor), .5, 0, contentid, 0);
					tl_volume2panel.addView(tr_vol_up2);
						TableRow tr_vol_mute2 = new TableRow(context);
						tr_vol_mute2.setGravity(Gravity.CENTER);
						TextView volumeText2 = new TextView(context);
							volumeText2.setText("Ch");
							volumeText2.setTypeface(MyAV.mainFont, Typeface.NORMAL);
							volumeText2.setTextColor(Color.WHITE);
							volumeText2.setGravity(Gravity.CENTER);
							// Same caption sizing as the channel panel: at width 1080 it is 41 px
							// above scale 1 and 30 px otherwise.
							if (MyAV.screenScale>1) volumeText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyAV.screenWidth * 0.038));
							else
								volumeText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyAV.screenWidth * 0.028));
							tr_vol_mute2.addView(volumeText2);
						tl_volume2panel.addView(tr_vol_mute2);
						TableRow tr_vol_down2 = new TableRow(context);
						tr_vol_down2.setGravity(Gravity.CENTER);
						LayoutBuilder volumePaneldown2 = new LayoutBuilder();
						volumePaneldown2.buildButton(activity, context, 0, deviceNumber, tr_vol_down2, "btn_vol" + styleid, "TEXT:-", "CHANNELDOWN", .23, MyAV.screenHeight * buttonHeightFactor
								* (buttonsIpadFactor*forIPadFactor), .5, 0, contentid, 0);
						tl_volume2panel.addView(tr_vol_down2);
			llvolumepanel.addView(tl_volume2panel);
		}
		// The "level" tag is set only on the adapter path.
		if (adapterVolumePanel != null){
			llvolumepanel.setTag("level");
			adapterVolumePanel.addPage(llvolumepanel);
		} else
			contentArea.addView(llvolumepanel);
			
	}
		
}

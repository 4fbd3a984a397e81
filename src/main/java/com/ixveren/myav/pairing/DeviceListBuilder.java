/*
 * Builds the advanced settings panel for a profile and, when no suitable device is assigned to it,
 * a set of power-on shortcuts. addDevicePanel first walks MyAV's parallel per-device lists by a
 * shared index to decide whether a usable device belongs to the profile. It then builds a vertical
 * column holding the settings button and the profile list from ProfileListDialog. Only when no
 * match was found does it add power rows and attach the column to the given layer. There is one
 * row per distinct vendor and model that has a WOL or IR power command, plus a final power-all
 * row. Along the way it sets the shared MyAV.irAvailable and MyAV.hasWolCommands flags.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.DialogStore;
import com.ixveren.myav.dialog.LayoutBuilder;
import com.ixveren.myav.dialog.ProfileListDialog;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.ui.RoundRectLabelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceListBuilder {
	

	//===========================================================================
	//
	//This adds the advanced settings panel, with power shortcuts when no matching device is found
	//
	//===========================================================================
	public void addDevicePanel(Activity activity,Context context,RelativeLayout xMainLayer,int profile) {
		// Set to true when a matching device is found; the shortcuts and the attaching of the
		// panel below run only while it stays false.
		boolean nodeviceFound=false;
		System.out.println("resize BLANK");


		int i=0;
		// Every list read here uses the same index i, so deviceIps, deviceTypes and
		// devicePositions must be at least as long as productsFound.
		for(i=0;i<MyAV.productsFound.size();i++) {
			String ipaddy=MyAV.deviceIps.get(i);
			if(ipaddy==null) {
				continue;
			}
			String type=MyAV.deviceTypes.get(i);
			// Entries with no type, the NOTFOUND and BEACON markers, and types starting with ^ or
			// $ never count as a match.
			if(type==null || type.equals("NOTFOUND") || type.equals("BEACON") || type.startsWith("^") || type.startsWith("$")) {
				continue;
			}
			int countEm=0;
			// Counts entries anywhere in devicePositions equal to the profile number joined to the
			// type, e.g. profile 3 and type "X" give "3X"; the check below then narrows to entry
			// i, which must be null or begin with the profile number.
			countEm=Collections.frequency(MyAV.devicePositions, profile+type);
			if(type!=null && countEm>0) {
				String profilesAssignedToDevice=MyAV.devicePositions.get(i);
				if((profilesAssignedToDevice==null || (profilesAssignedToDevice!=null && profilesAssignedToDevice.startsWith(profile+""))) && 
						(!type.equals("TV") && !type.equals("AVR"))) {
					System.out.println("i=="+i+" ipaddy"+ipaddy+" type="+type+" profile="+profile);
					nodeviceFound=true;
					break;
				}
			}
		}
		//////////////////////////
		LinearLayout layerv=new LinearLayout(context);

		layerv.setOrientation(LinearLayout.VERTICAL);
		TableRow.LayoutParams layoutrowsv;
		layoutrowsv=new TableRow.LayoutParams(MyAV.screenWidth,MyAV.screenHeight);
		layerv.setLayoutParams(layoutrowsv);
		LinearLayout.LayoutParams layoutv;

		// Button size as a fraction of the screen: 21% by 9%, or 61% by 12% when screenScale is
		// below 1; a 1080 by 1920 screen gives 226 by 172 pixels, or 658 by 230.
		int buttonWidth=(int)( ((double) MyAV.screenWidth) *0.21);
		int buttonHeight=(int)( ((double) MyAV.screenHeight) *0.09);

		if(MyAV.screenScale < 1) {
			buttonWidth=(int)( ((double) MyAV.screenWidth) *0.61);
			buttonHeight=(int)( ((double) MyAV.screenHeight) *0.12);
		}


		RelativeLayout setButton1c = new RelativeLayout(context);
		layoutv=new TableRow.LayoutParams(buttonWidth, buttonHeight);
		setButton1c.setLayoutParams(layoutv);

		// The label is drawn at 95% of the button's width and height, with an indent of 5% of its
		// height.
		int indent=(int) (((double)buttonHeight)*0.05);
		int indent70=(int) (((double)buttonWidth)*0.95);
		int indentheight70=(int) (((double)buttonHeight)*0.95);

		int imageSize=(int) (((double)MyAV.screenHeight)*0.015);
		String buttonName=(new DialogStore()).lookupText("button_advanced_settings");
		RoundRectLabelView bordercv=new RoundRectLabelView(activity,indent,255,Color.WHITE,Color.BLACK,35,indent70, indentheight70, imageSize,buttonName,Color.WHITE,MyAV.mainFont);
		setButton1c.addView(bordercv); 

		RelativeLayout.LayoutParams layoutrows=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutrows.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutv = new TableRow.LayoutParams(buttonWidth, buttonHeight);

		HighlightHolder yHighlightHolder=new HighlightHolder();
		setButton1c.setOnTouchListener(yHighlightHolder.listener);
		// The tag and content description identify this button to the shared ClickState click
		// listener set just below.
		setButton1c.setTag("SETTINGS-ADV");
		setButton1c.setContentDescription("999");
		setButton1c.setLayoutParams(layoutv);
		setButton1c.setOnClickListener(new ClickState().clickListener);
		layerv.addView(setButton1c);
		ProfileListDialog prof=new ProfileListDialog();
		prof.showProfiles(activity,context,MyAV.screenHeight,layerv,999);


		if(!nodeviceFound) {//show a few remote control shortcuts
			// frequency(list, null) counts null entries, so size minus it is the number of devices
			// with an IR power-on code; this method only sets these flags to true and never clears
			// them.
			int countz=Collections.frequency(MyAV.irPowerOns, null); //IR	
			if(MyAV.irPowerOns.size()-countz>0) {
				MyAV.irAvailable=true;
			}
			countz=Collections.frequency(MyAV.wolCommands, null);//WOL
			if(MyAV.wolCommands.size()-countz>0) {
				MyAV.hasWolCommands=true;
			}
			System.out.println("IRon==="+MyAV.irAvailable);
		    if(MyAV.hasWolCommands || MyAV.irAvailable==true) {//add a power button for each vendor and model

		    	int s=0;
		    	List<String> brandswithresults=new ArrayList<String>();
				for(s=0;s<MyAV.productsFound.size();s++) {

					String profilesAssignedToDevice=MyAV.devicePositions.get(s);
					String type=MyAV.deviceTypes.get(s);
					int pr=0;
					if(profilesAssignedToDevice!=null) {
						// The first character of a devicePositions entry is read as the profile
						// number, so a non-null entry must start with a digit; null or 0 means
						// unassigned and is shown for every profile, other numbers only for
						// MyAV.currentProfile.
						pr=Integer.parseInt(profilesAssignedToDevice.substring(0, 1));
					}
					if(type==null || (pr !=0 && pr !=MyAV.currentProfile)) {
						continue;
					}

					String mac=MyAV.wolCommands.get(s);//MAC
					String ir=MyAV.irPowerOns.get(s);//Remote IR
					String vendor=MyAV.deviceMakes.get(s);
					String model=MyAV.modelNames.get(s);
					if(vendor==null || model==null) {
						continue;
					}
	    			// Rows are keyed by vendor--model, so a second device with the same make and
	    			// model adds no second row.
	    			int brandswithfound=brandswithresults.indexOf(vendor+"--"+model);
					// A row needs a WOL MAC, or an IR code while irMode is 2; an IR-only device in
					// any other irMode is skipped.
					if((mac!=null || ir!=null) && brandswithfound <0 && ((ir!=null && MyAV.irMode==2) || mac!=null)) {
						brandswithresults.add(vendor+"--"+model);
		    			LinearLayout spacer=new LinearLayout(context);
		    			TableRow.LayoutParams params2;
		    			params2=new TableRow.LayoutParams((int) (0.008 *((double) MyAV.screenWidth)), (int) (0.015 *((double) MyAV.screenHeight)));

		    			spacer.setLayoutParams(params2);
		    			layerv.addView(spacer);
						
						LinearLayout row2a=new LinearLayout(context);
						row2a.setOrientation(LinearLayout.HORIZONTAL);
						LayoutBuilder button8ba=new LayoutBuilder();
						// The action string packs the IR code, MAC and device index; a missing
						// value is concatenated as "null", e.g. ir null, mac "m", s 4 gives
						// "ALLPOWER=null=m=4".
						button8ba.buildButton(activity,context, 0,0, row2a, "btn_circle0", "powersymbol", "ALLPOWER="+ir+"="+mac+"="+s, (0.1), (0.10 * MyAV.screenHeight), 0.5, 0.0,Color.parseColor("#00C000"),0);
						TextView powerdesca=new TextView(context);
						String ForName=MyAV.friendlyNames.get(s);//NAME
						// Both suffixes are added when both values exist, so ":IR" appears even
						// when irMode is not 2, as long as a MAC is present.
						String desc="Power on "+ForName+" "+MyAV.modelNames.get(s)+" using";
						if(mac !=null) {
							desc+=":WOL";
						}
						if(ir !=null) {
							desc+=":IR";
						}
						powerdesca.setText(desc);
						powerdesca.setTextColor(Color.WHITE);
						row2a.setGravity(Gravity.CENTER_VERTICAL);
					    powerdesca.setTypeface(MyAV.mainFont,Typeface.ITALIC);
						powerdesca.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(MyAV.screenHeight*0.03));//power text
						row2a.addView(powerdesca);
						layerv.addView(row2a);
					}

				}
				//ALL
    			LinearLayout spacer=new LinearLayout(context);
    			TableRow.LayoutParams params2;
    			params2=new TableRow.LayoutParams((int) (0.008 *((double) MyAV.screenWidth)), (int) (0.015 *((double) MyAV.screenHeight)));
    			spacer.setLayoutParams(params2);
    			layerv.addView(spacer);
				LinearLayout row2a=new LinearLayout(context);
				row2a.setOrientation(LinearLayout.HORIZONTAL);
				LayoutBuilder button8ba=new LayoutBuilder();
				button8ba.buildButton(activity,context, 0,0, row2a, "btn_circle0", "powersymbol", "ALLPOWERON", (0.1), (0.10 * MyAV.screenHeight), 0.5, 0.0,Color.parseColor("#00C000"),0);
				TextView powerdesca=new TextView(context);
				String desc=(new DialogStore()).lookupText("dialog_no_devices_found_power_on");
				powerdesca.setText(desc);
				powerdesca.setTextColor(Color.WHITE);
			    powerdesca.setTypeface(MyAV.mainFont,Typeface.ITALIC);
				row2a.setGravity(Gravity.CENTER_VERTICAL);
				powerdesca.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(MyAV.screenHeight*0.03));//power text
				row2a.addView(powerdesca);
				layerv.addView(row2a);

		    }
		    
			/////////////////////////
			xMainLayer.addView(layerv);
		}

		
	}	
}

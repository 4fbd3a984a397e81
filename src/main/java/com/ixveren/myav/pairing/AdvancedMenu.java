/*
 * Builds one page of a settings panel inside the container view with id 50050, replacing whatever
 * that container held before. buildMenu dims the matching tab, then appends views for one of five
 * menu types: DEVICE, GENERAL, PROFILES, ABOUT or DISPLAY. Every value shown comes from static
 * state on MyAV and GlobalState, mostly the devices table row i and parallel per-device lists such
 * as deviceTypes, deviceIps and deviceMacs. Buttons share a ClickState click listener and carry an
 * action tag plus the device index in their content description. Checkboxes get listener objects
 * that receive this menu, the activity and, where needed, the device index.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.InputBar;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.data.DialogStore;
import com.ixveren.myav.dialog.ProfileListDialog;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.ColourClickListener;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.settings.DeviceTypeNames;
import com.ixveren.myav.settings.UserInfoReader;
import com.ixveren.myav.ui.CircleIconView;
import com.ixveren.myav.ui.RoundRectLabelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Holds no view state of its own; the panel content lives in the activity's container. To show
 * changed settings, call buildMenu again, which rebuilds the page from the static fields.
 */
public class AdvancedMenu {
	/**
	 * Set at the start of every buildMenu call, before any section is chosen, so it records the
	 * type of the most recent build. This object, and so this field, is handed to several checkbox
	 * listeners.
	 */
	public String menuType		= null;

	
	/**
	 * i is the row of MyAV.devices the page describes. type selects the section by exact string
	 * match, so an unknown value leaves the cleared container empty. id is the view id of the tab
	 * to dim; the DEVICE, PROFILES and DISPLAY pages index devices[i] directly, so i must be a
	 * valid row there unless a guard below checks it.
	 */
	public void buildMenu(Activity act,Context context, int i,String type,int id){

		menuType = type; 
		// em is the screen height in pixels and serves as the base unit for padding, corner radii
		// and text sizes throughout.
		int em					= MyAV.screenHeight;
		RoundRectLabelView rtl	= null;
		HighlightHolder hh		= null;
		LinearLayout spa		= null;
		RelativeLayout rl7		= null;
		RelativeLayout.LayoutParams rp	= null;
		int hhh					= 0;
		// Everything is added to this container, so the method does nothing if the activity has no
		// view with this id.
		LinearLayout myLayout	= (LinearLayout) act.findViewById(50050);	
		
		if(myLayout!=null){
			// Clearing first makes rebuilds idempotent; without it each call would append a second
			// copy of the page below the old one.
			myLayout.removeAllViewsInLayout();
		}else{
			return;
		}
		// p is 1.5% of screen height and is used later as the top and bottom padding of the
		// DISPLAY colour strip.
		int p							= (int)(em*0.015);
		// Standard button size is a quarter of the width by a tenth of the height. For example,
		// 1080 x 1920 gives ww 270 and hh1 192.
		int ww							= (int)(MyAV.screenWidth*0.25);
		int hh1							= (int)(MyAV.screenHeight*0.1);
		double rds						= (double)em;
		
		// On screens with scale below 1.0, buttons widen to half the screen and shrink to 8% of
		// height. With the same 1080 x 1920, that gives ww 540 and hh1 153.
		if(MyAV.screenScale<1.0){
			ww		= (int)(MyAV.screenWidth*0.5);
			hh1 	= (int)(MyAV.screenHeight*0.08);
		}
		
		// Dim the menu tab that is currently selected
		for(int adv=50440;adv<50460;adv++){
			// Tabs are looked up by consecutive ids from 50440. The first missing id ends the
			// loop, so a gap in the ids leaves later tabs untouched. The tab whose id equals id
			// gets alpha 0.3, and all others are reset to full opacity.
			LinearLayout adbut			= (LinearLayout)act.findViewById(adv);
			if(adbut==null){break;}
			if(adv==id){
				adbut.setAlpha((float) 0.3);
			}else{
				adbut.setAlpha((float) 1.0);
			}
		}
		
		// Device settings page. Each block below appends its control only when its own condition
		// on the device row holds, so the page length varies per device.
		if(menuType.equals("DEVICE")){	
			System.out.println("ADVMENU==layout=="+MyAV.currentLayout);			
			// A fresh InputStore gives the input count and per-input detail lists; the index used
			// is MyAV.selectedInput.
			InputStore inpstore 							= new InputStore();
			String audtext									= null;
			List<String> rd1								= null;
			int inputnum									= inpstore.size();
			String inputname								= null;
			String ipd										= null;
			int pidd=9999;
			
			// The index must be below 50 and below the store size before getDetails is called.
			// Otherwise rd1 stays null, and inputname and ipd stay null too.
			if(MyAV.selectedInput<50&&inputnum>MyAV.selectedInput){
				
				rd1 										= inpstore.getDetails(MyAV.selectedInput);
			}
			
			if(rd1!=null){
				// Field 11 is the identifier tested below, field 0 the default input name and
				// field 16 an override label. A non-empty field 16 replaces the name, so field 0
				// "HDMI1" with field 16 "Game" shows "Game". Field 16 must not be null here.
				ipd										    = rd1.get(11);
				inputname									= rd1.get(0);
				audtext										= rd1.get(16);
				if(audtext.length()>0){
					inputname = audtext;
				}			
			}
			
			// pidd is read from the row of the current layout, not from row i, and stays 9999 when
			// that field is null. A non-numeric value makes parseInt throw. pidd indexes the
			// per-device lists used by later blocks.
			if(MyAV.devices[MyAV.currentLayout][42]!=null){
			pidd										    = Integer.parseInt(MyAV.devices[MyAV.currentLayout][42]);
			}
			
			DeviceTypeNames dt								= new DeviceTypeNames();
			String[] dettmp								    = MyAV.devices[i];
			// Field 2 holds the device type code; DeviceTypeNames turns it into the readable name
			// used in the title.
			String lrt										= dt.getDeviceName(dettmp[2]);
			
			TextView tview1 			= new TextView(context);
			String devicetitle			= null;
			
			// Field 1 is the short name. When it contains "%" or "_" and field 47 is present,
			// field 47 is shown instead.
			String ucndev=MyAV.devices[i][1];
			if(MyAV.devices[i][1]!=null&&MyAV.devices[i][47]!=null){
				if(MyAV.devices[i][1].contains("%")||MyAV.devices[i][1].contains("_")){
					ucndev = MyAV.devices[i][47];
				}				
			}			
			
			// The title reads name, short name in brackets, type name, then "Settings". For
			// example "Lounge (AV1) Receiver Settings".
			devicetitle		= MyAV.devices[i][0] + " ("+ucndev+") "+lrt+" Settings";
			tview1.setText(devicetitle);
			tview1.setTextColor(Color.WHITE);
			tview1.setTypeface(MyAV.mainFont,0);
			tview1.setGravity( Gravity.CENTER_HORIZONTAL);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.035));
			myLayout.addView(tview1);
			
	
			//**********************************************************************************************************************************************
			//************First do Rename(text box) input for main panel
			//**********************************************************************************************************************************************
			
			boolean ginputs = false;
			// ginputs marks cases where the rename row is suppressed: the page is for the main
			// device, or the selected input's field 11 contains "[" or equals "AVHOME".
			if(i==MyAV.mainDevice){ginputs = true;}
			if(MyAV.selectedInput!=999&&rd1!=null){if(ipd.contains("[")||ipd.equals("AVHOME")){ginputs = true;}}
			// The rename row also needs a main device to be set, meaning mainDevice is not 999.
			if (!ginputs&&MyAV.mainDevice!=999){	
			spa 			= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
			myLayout.addView(spa);
										
			LinearLayout ipbar			= new LinearLayout(context);
						
			ipbar.setOrientation( LinearLayout.HORIZONTAL );
			tview1 						= new TextView(context);	
				devicetitle				= ("Current input name:");

			tview1.setText(devicetitle);
			
			tview1.setTextColor(Color.WHITE);
			tview1.setTypeface(MyAV.mainFont,0);
			tview1.setGravity( Gravity.CENTER_HORIZONTAL);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.03));
			ipbar.addView(tview1);
			
			// The box width is 14% of screen width, or 24% on small-scale screens, and it starts
			// with the resolved input name.
			EditText addbox 			= new EditText(context);
			addbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.025));	
			int wscale					= MyAV.screenWidth;
			int ww1						= (int)(wscale*0.14);
			if(MyAV.screenScale<1.0){ww1=(int)(wscale*0.24);}
			addbox.setWidth(ww1);
			addbox.setText(inputname);
			addbox.setFocusable(true);
			addbox.setBackgroundColor(Color.WHITE);
			// The edit box is marked with id 60042 and tag RENAMEI. The OK button next to it
			// carries tag RENAMEINPUT and the device index, so the value and the action reach the
			// click side through separate views.
			addbox.setId(60042);
			addbox.setGravity( Gravity.CENTER_HORIZONTAL);
			addbox.setTag("RENAMEI");
			ipbar.addView(addbox);
			
			LinearLayout spa3 			= new LinearLayout(context);
			spa3.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.01)));
			ipbar.addView(spa3);
			
			RelativeLayout sbutton		= new RelativeLayout(context);
			// df is 6% of screen height; the round OK button is a df square and its circle radius
			// is half of that.
			int df						= (int)(MyAV.screenHeight*0.06);
			sbutton.setLayoutParams(new TableRow.LayoutParams(df,df));
			
			sbutton.addView(new CircleIconView(context,df/2,255,Color.WHITE,Color.BLACK,(int)((double)df*0.45),(int)((double)MyAV.screenHeight*0.007),"OK",Color.WHITE,MyAV.mainFont,null,null,0));
			RelativeLayout.LayoutParams sl 	= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Each button gets its own HighlightHolder touch listener in addition to the shared
			// ClickState click listener.
			hh						= new HighlightHolder();
			sbutton.setOnTouchListener(hh.listener);
			sbutton.setTag("RENAMEINPUT");
			sbutton.setContentDescription(""+i);
			sbutton.setLayoutParams(new TableRow.LayoutParams(df,df));
				
			sbutton.setOnClickListener(new ClickState().clickListener);
			
			ipbar.addView(sbutton);		
			LinearLayout spa4		= new LinearLayout(context);
			spa4.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.01)));
			ipbar.addView(spa4);
				
			myLayout.addView(ipbar);	
				
			}
			
			//**********************************************************************************************
			//*Manual IP entry for YMANIP devices
			//***************************************************************************************************
			
			if(pidd<MyAV.fixedFlags.size()&&MyAV.fixedFlags.get(pidd)!=null&&MyAV.fixedFlags.get(pidd).equals("YMANIP")){
				String lowip						= MyAV.deviceIps.get(pidd);
				int j								= em;
				// The label is 3% of screen height, or 2.3% on small-scale screens.
				int mjt								= (int)(0.03*j);
				if(MyAV.screenScale<1.0){mjt=(int)(0.023*j);}
				// The dot is escaped because split takes a regular expression. The stored address
				// must have at least four dot-separated parts, because parts 0 to 3 are read
				// without a check.
				String[] lowips						= lowip.split("\\.");
				
				LinearLayout ipbar					= new LinearLayout(context);
				ipbar.setOrientation(LinearLayout.HORIZONTAL);
				ipbar.setGravity(Gravity.LEFT);
				TextView tview						= new TextView(context);			
				tview.setText(new DialogStore().lookupText("change_ip"));
				tview.setTypeface(MyAV.mainFont,Typeface.NORMAL);
				tview.setTextColor(Color.WHITE);
				tview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mjt);
				ipbar.addView(tview);
			
					
				// The four octet boxes are each 15% of screen width and accept numeric input only.
				int boxw							= (int)(MyAV.screenWidth*0.15);
				EditText addbox 					= new EditText(context);
				addbox.setWidth(boxw);
				addbox.setText(lowips[0]);
				addbox.setInputType( InputType.TYPE_CLASS_NUMBER );
				addbox.setFocusable(true);
				// Ids 60001 to 60004 are chained with setNextFocusDownId, so the keyboard's next
				// action walks through the octets in order. Tags IPADDPT1 to IPADDPT4 mark each
				// part.
				addbox.setId(60001);
				addbox.setNextFocusDownId(60002);
				addbox.setTag("IPADDPT1");
				ipbar.addView(addbox);
				
				addbox 							= new EditText(context);
				addbox.setWidth(boxw);
				addbox.setText(lowips[1]);
				addbox.setInputType( InputType.TYPE_CLASS_NUMBER );
				addbox.setFocusable(true);
				addbox.setId(60002);
				addbox.setNextFocusDownId(60003);
				addbox.setTag("IPADDPT2");
				ipbar.addView(addbox);
				
				addbox 							= new EditText(context);
				addbox.setWidth(boxw);
				addbox.setText(lowips[2]);
				addbox.setInputType( InputType.TYPE_CLASS_NUMBER );
				addbox.setFocusable(true);
				addbox.setId(60003);
				addbox.setNextFocusDownId(60004);
				addbox.setTag("IPADDPT3");
				ipbar.addView(addbox);
				
				addbox 							= new EditText(context);
				addbox.setWidth(boxw);							
				addbox.setInputType( InputType.TYPE_CLASS_NUMBER );
				addbox.setFocusable(true);
				addbox.setText(lowips[3]);
				addbox.setId(60004);
				addbox.setTag("IPADDPT4");
				ipbar.addView(addbox);
						
					LinearLayout spa5		= new LinearLayout(context);
					spa5.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.01)));
					ipbar.addView(spa5);
					
					RelativeLayout sbutton		= new RelativeLayout(context);
					int df						= (int)(MyAV.screenHeight*0.06);
					sbutton.setLayoutParams(new TableRow.LayoutParams(df,df));
					sbutton.addView(new CircleIconView(context,df/2,255,Color.WHITE,Color.BLACK,(int)((double)df*0.45),(int)((double)MyAV.screenHeight*0.007),"OK",Color.WHITE,MyAV.mainFont,null,null,0));
					RelativeLayout.LayoutParams sl 	= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					hh						= new HighlightHolder();
					sbutton.setOnTouchListener(hh.listener);
					// The OK button tagged UPDATEIP carries the device index; the four octets stay
					// in the boxes above.
					sbutton.setTag("UPDATEIP");
					sbutton.setContentDescription(""+i);
					sbutton.setLayoutParams(new TableRow.LayoutParams(df,df));						
					sbutton.setOnClickListener(new ClickState().clickListener);
					ipbar.addView(sbutton);		
					LinearLayout spa6		= new LinearLayout(context);
					spa6.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.01)));
					ipbar.addView(spa6);
						
					myLayout.addView(ipbar);	
			}
			
			
			
			//**************************************************************************************************************************************************
			//************ Add country change option
			//*************************************************************************************************************************************************
			
			if(MyAV.devices[i][2]!=null&&(MyAV.devices[i][2].equals("HDR")||MyAV.devices[i][2].equals("TV")||MyAV.devices[i][2].equals("SAT")||MyAV.devices[i][2].equals("CABLE")||MyAV.devices[i][2].equals("IPTV"))){
			
				// The block runs for types HDR, TV, SAT, CABLE and IPTV.
				double densi					= MyAV.screenScale;
				int dens						=-1;
				if(densi<1.0){dens						= -1;}else if(densi==1.0){dens  =0;}else{dens 					= 1;}
				
				int mm							= MyAV.screenHeight; 
				
				tview1 							= new TextView(context);
				
				spa 							= new LinearLayout(context);
				spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
				myLayout.addView(spa);
							
				// Standard-button pattern used throughout: a ww x hhh RelativeLayout holds a
				// RoundRectLabelView sized to 95% of it, with a radius of 5% of hhh and text at
				// 1.5% of screen height.
				hhh								= (int)(hh1);							
				RelativeLayout rl5				= new RelativeLayout(context);				
				rl5.setLayoutParams(new TableRow.LayoutParams(ww,hhh));	
							
				// The label appends MyAV.countryCode, so the button shows the current value.
				rtl								= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),"Change country "+MyAV.countryCode,Color.WHITE,MyAV.mainFont);
				rl5.addView(rtl);
				
				RelativeLayout.LayoutParams yt	= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				yt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				hh								= new HighlightHolder();
				rl5.setOnTouchListener(hh.listener);
				// The tag CHANGECOUNTRY and the device index in the content description are what
				// this button passes to the shared click listener.
				rl5.setTag("CHANGECOUNTRY");
				rl5.setContentDescription(""+i);
				rl5.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
				rl5.setOnClickListener(new ClickState().clickListener);
				myLayout.addView(rl5);
							
			
							
			tview1 							= new TextView(context);
			// An italic hint from the dialog text store follows the button.
			String itext					= new DialogStore().lookupText("change_country");
			tview1.setText(itext);
			tview1.setTextColor(Color.WHITE);			
			tview1.setTypeface(MyAV.mainFont,Typeface.ITALIC);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
			myLayout.addView(tview1);
				
			}
			/*
			 * *******************************************************************************************
			 * *******Add Send_IR buttons for reassigning devices
			 * *******************************************************************************************
			*/
			
			if (MyAV.mainDevice!=999&&MyAV.mainDevice!=i&&MyAV.devices[i][2]!=null&&!MyAV.devices[i][2].contains("!")){	
			
			// Reassign buttons appear only when a main device exists, this row is not it, and its
			// type code has no "!". InputBar builds them with the prefix "NOAVR-REASSIGN-" and the
			// index i.
			InputBar ib=new InputBar();
			String senda=new DialogStore().lookupText("reassign_to");
			ib.addInputButtons(act, context, senda, p, myLayout, ""+i,"NOAVR-REASSIGN-");
			}
			
			/*
			 * *******************************************************************************************
			 * *******Add remove device button
			 * *******************************************************************************************
			*/
			
			if((MyAV.devices[i][3]!=null&&(MyAV.devices[i][3].equals("IR")))||(pidd<256&&MyAV.fixedFlags.get(pidd)!=null&&MyAV.fixedFlags.get(pidd).equals("YMANIP"))){
			
			// Remove is offered for devices whose field 3 is "IR", or whose pidd entry in
			// fixedFlags is "YMANIP". The second test requires pidd below 256.
			spa 			= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
			myLayout.addView(spa);
			
			rl7 		= new RelativeLayout(context);					
			hhh								= (int)(hh1);
			rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
							
			rtl 							= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),new DialogStore().lookupText("remove_device"),Color.WHITE,MyAV.mainFont);
			rl7.addView(rtl);
			rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hh								= new HighlightHolder();
			rl7.setOnTouchListener(hh.listener);
			rl7.setTag("REMOVEDEV");
			rl7.setContentDescription(""+i);
			rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
			rl7.setOnClickListener(new ClickState().clickListener);
			myLayout.addView(rl7);			
			}

			/***********************************************************************************************************
			 ************Add set/remove device for the current profile
			 ************************************************************************************************************/
			
			if(MyAV.devices[i][3]!=null&&(MyAV.devices[i][2]!=null&&!MyAV.devices[i][3].equals("IR")&&!MyAV.devices[i][2].equals("!LIGHTS"))){
			// This block is for rows whose field 3 is set and not "IR", and whose type is set and
			// not "!LIGHTS". By default the button offers to set the device only to the current
			// profile, labelled with the profile name and number.
			String seta 	= MyAV.profileNames.get(MyAV.currentProfile);
			String sett		= new DialogStore().lookupText("set_only_to");
			sett			= sett + seta + "("+MyAV.currentProfile+")";
			String espr		= new DialogStore().lookupText("profile_set_text_set");
			String settt	= "SETPROF";
			
			// If devicePositions already holds an entry for pidd, the label, hint and tag switch
			// to the remove variant, so one button toggles membership. With pidd left at 9999, the
			// set variant is used.
			if(pidd!=9999&&MyAV.devicePositions.get(pidd)!=null){
			sett						= new DialogStore().lookupText("remove_from")+seta+"("+MyAV.currentProfile+")";
			espr						= new DialogStore().lookupText("profile_set_text_remove");
			settt						= "REMOVEPROF";
			}	
			
			spa 				= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
			myLayout.addView(spa);
				
			rl7 		= new RelativeLayout(context);					
			hhh								= (int)(hh1);
			rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
							
			rtl 							= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),sett,Color.WHITE,MyAV.mainFont);
			rl7.addView(rtl);
			rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hh								= new HighlightHolder();
			rl7.setOnTouchListener(hh.listener);
			// The tag is either SETPROF or REMOVEPROF, chosen above.
			rl7.setTag(""+settt);
			rl7.setContentDescription(""+i);
			rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
			rl7.setOnClickListener(new ClickState().clickListener);
			myLayout.addView(rl7);
			
			
			TextView tview12 				= new TextView(context);
			tview12.setText(espr);
			tview12.setTextColor(Color.WHITE);
			tview12.setTypeface(MyAV.mainFont,Typeface.ITALIC);
			tview12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
			myLayout.addView(tview12);
			
			}
			
			
			/*
			 * *******************************************************************************************
			 * *******Add Volume Scale to menu
			 * *******************************************************************************************
			*/
							
			
			if(MyAV.devices[i][17]!=null&&MyAV.devices[i][17].equals("AVR")){
			// This block needs field 17 to be "AVR" and field 14 to contain a comma. The second
			// comma field decides the label: "0,-80" gives "-dB", while "0,80" gives "Abs".
			if(MyAV.devices[i][14]!=null&&MyAV.devices[i][14].contains(",")){	 
				String nowinvscale		= "Abs";
				if(MyAV.devices[i][14].split(",")[1].startsWith("-")){nowinvscale = "-dB";}							
											
				spa 				= new LinearLayout(context);
				spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
				myLayout.addView(spa);
				
				rl7 		= new RelativeLayout(context);		
															
				hhh								= (int)(hh1);
				rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
								
				rtl 							= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),new DialogStore().lookupText("volume_scale")+nowinvscale,Color.WHITE,MyAV.mainFont);
				rl7.addView(rtl);
				rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				hh								= new HighlightHolder();
				rl7.setOnTouchListener(hh.listener);
				// The tag VOLCHANGE- carries no value, so the click side gets only the device
				// index.
				rl7.setTag("VOLCHANGE-");
				rl7.setContentDescription(""+i);
				rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
				rl7.setOnClickListener(new ClickState().clickListener);
				myLayout.addView(rl7);
				
			}
			
			/*
			 * *********************************************************************************************
			 * ************** AVR RESET INPUTS
			 * **********************************************************************************************
			 */
											
			spa 				= new LinearLayout(context);
			// Still inside the AVR check, so Reset inputs is added for every AVR row, with or
			// without a volume scale.
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.01)));
			myLayout.addView(spa);
												
			rl7 				= new RelativeLayout(context);					
			hhh								= (int)(hh1);
			rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
										
			rtl 							= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),new DialogStore().lookupText("reset_inputs"),Color.WHITE,MyAV.mainFont);
			rl7.addView(rtl);
			rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hh								= new HighlightHolder();
			rl7.setOnTouchListener(hh.listener);
			rl7.setTag("RESETINPUTS");
			rl7.setContentDescription(""+i);
			rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
			rl7.setOnClickListener(new ClickState().clickListener);
			myLayout.addView(rl7);
			
			
			
			// A CEC button is added when field 33 contains "CEC". Field 33 is a flag string also
			// searched for "APP" and "WOLDEVICE" below.
			if(MyAV.devices[i][33]!=null&&MyAV.devices[i][33].contains("CEC")){
							
				spa 			= new LinearLayout(context);
				spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
				myLayout.addView(spa);
				
				rl7 				= new RelativeLayout(context);					
				hhh						= (int)(hh1);
				rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
										
				rtl 					= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),new DialogStore().lookupText("bluray_cec"),Color.WHITE,MyAV.mainFont);
				rl7.addView(rtl);
				rp						= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				hh						= new HighlightHolder();
				rl7.setOnTouchListener(hh.listener);
				rl7.setTag("ADDCEC-BD");
				rl7.setContentDescription(""+i);
				rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
				rl7.setOnClickListener(new ClickState().clickListener);
				myLayout.addView(rl7);
			}
				
			}
			
			/*
			 * *******************************************************************************************
			 * *************Add reset auth button to menu
			 * ******************************************************************************************
			*/
			if(MyAV.devices[i][38]!=null&&(MyAV.devices[i][3]==null||!MyAV.devices[i][3].startsWith("IR"))){
			
			// Reset auth shows when field 38 is set and field 3 is null or does not start with
			// "IR". Two spacers are added back to back, which doubles the gap above it.
			spa 			= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
			myLayout.addView(spa);
									
			spa 			= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
			myLayout.addView(spa);
			
			rl7 				= new RelativeLayout(context);	
			hhh						= (int)(hh1);
			rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
										
			rtl 					= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),new DialogStore().lookupText("reset_auth"),Color.WHITE,MyAV.mainFont);
			rl7.addView(rtl);
			rp						= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hh						= new HighlightHolder();
			rl7.setOnTouchListener(hh.listener);
			rl7.setTag("RESETAUTH");
			rl7.setContentDescription(""+i);
			rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
			rl7.setOnClickListener(new ClickState().clickListener);
			myLayout.addView(rl7);
			}
			
			
			/* ****************************************************************
			 * *********** Add Apps option to menu
			 * ******************************************************************
			 */
			if((MyAV.devices[i][9]!=null&&MyAV.devices[i][9].equals("apps"))||(MyAV.devices[i][33]!=null&&(MyAV.devices[i][33].contains("APP")))){
				
				// The app-list refresh shows when field 9 equals "apps" or field 33 contains
				// "APP".
				spa 			= new LinearLayout(context);
				spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
				myLayout.addView(spa);
				
				rl7 				= new RelativeLayout(context);	
					
				hhh						= (int)(hh1);
				rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
										
				rtl 					= new RoundRectLabelView(context,(int)(((double)hhh)*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),new DialogStore().lookupText("refresh_applist"),Color.WHITE,MyAV.mainFont);
				rl7.addView(rtl);
				rp						= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				hh						= new HighlightHolder();
				rl7.setOnTouchListener(hh.listener);
				rl7.setTag("APPLIST");
				rl7.setContentDescription(""+i);
				rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
				rl7.setOnClickListener(new ClickState().clickListener); 	
				myLayout.addView(rl7);
				
			}
			
			
			
			/*
			 * *****************************************************************************
			 * ********Add check box for wake-on-lan devices
			 * *****************************************************************************
			 */
			
			if(pidd>=0&&pidd<300 && MyAV.wolCommands.get(pidd)!=null){
				
			new LinearLayout(context);
				
			// Inside the pidd range check, the checkbox appears only when field 33 contains
			// "WOLDEVICE". It is ticked when the stored wake command for pidd starts with "START".
			if(MyAV.devices[i][33]!=null&&(MyAV.devices[i][33].contains("WOLDEVICE"))){
				
				CheckBox cbuprof 			= new CheckBox(context);				
				String xx					= MyAV.wolCommands.get(pidd);
				if(xx!=null&&xx.startsWith("START")){
					cbuprof.setChecked(true);
				}else{
					cbuprof.setChecked(false);
				}
				// The listener receives pidd and i so a toggle can update both the wake command
				// and the device row.
				cbuprof.setOnCheckedChangeListener(new ProtocolToggleListener(this,pidd,i,act,context));	
				cbuprof.setText(new DialogStore().lookupText("startup_wol"));
				cbuprof.setTextColor(Color.WHITE);
				myLayout.addView(cbuprof);
			}
			}
			
			
			/*
			 * 	***********************************************************************************************
			 * 		*Add Standby to menu
			 *    *******************************************************************************************
			 */
			if(MyAV.devices[i][40]!=null){
				// Any non-null field 40 adds the standby checkbox; only the exact string "1" ticks
				// it.
				CheckBox cbstby 				= new CheckBox(context);			
				if(MyAV.devices[i][40].equals("1")){cbstby.setChecked(true);}else{cbstby.setChecked(false);}
				cbstby.setOnCheckedChangeListener(new StandbyToggleListener(this,act,context,i));	
				cbstby.setText(new DialogStore().lookupText("network_standby"));
				cbstby.setTextColor(Color.WHITE);	
				myLayout.addView(cbstby);
			}
				
			//************************************************************************************************		
			//*	Add emitters list for menu
			//***********************************************************************************************
			
			spa 			= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.015)));
			myLayout.addView(spa);
			
			// The emitter chooser is built only if at least one entry in deviceTypes equals
			// "^IRB".
			if (Collections.frequency(MyAV.deviceTypes, "^IRB")>0) {
								
			// The loop covers the first to the last "^IRB" index. It re-tests each type, because
			// other devices may sit between them.
			int indexIRB					= MyAV.deviceTypes.indexOf("^IRB");
			int indexIRBlast				= MyAV.deviceTypes.lastIndexOf("^IRB");	
						
			//Search for emitters and create control panel
			
			int emitnumber					= 0;
			RadioButton r2					= null;
			
			RadioGroup radioGroup = new RadioGroup(context);
			radioGroup.setOrientation(LinearLayout.VERTICAL);
			TextView tview 					= new TextView(context);			
			tview.setText(new DialogStore().lookupText("use_emitter"));
			tview.setTypeface(MyAV.mainFont,Typeface.NORMAL);
			tview.setTextColor(Color.WHITE);
			tview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.028));
			radioGroup.addView(tview);
			
			String lastemit					= "";
			int lastib						= 0;
			// Field 45 stores the last chosen emitter in the same three-part "!" shape as the tz
			// strings built below. Part 1 is the address and part 2 the output number, so
			// "c!addr!2" gives lastemit "addr" and lastib 2.
			if(MyAV.devices[i][45]!=null){
			String sd[]						= MyAV.devices[i][45].split("!");
			lastemit						= sd[1];
			lastib							= Integer.parseInt(sd[2]);
			}
			
			//**********************************************************************************************
			//**if blaster built in
			//**********************************************************************************************
			
			if(MyAV.hasIrda||MyAV.hasIrEmitter){
			
			RadioButton r1 					= new RadioButton(context);			
			r1.setText(new DialogStore().lookupText("built_in"));			
			if(lastemit.equals("IOB")){r1.setChecked(true);}else{r1.setChecked(false);}
			r1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
			r1.setTag("USEIR-IOB!IOB!1");
			r1.setContentDescription(""+i);
			r1.setOnClickListener(new ClickState().clickListener);
			r1.setTextColor(Color.WHITE);
			radioGroup.addView(r1);
			emitnumber++;
			}
			
			
			//************************************************************************************************************************************
			//*REGULAR IRBLASTER SEARCH
			//***********************************************************************************************************************************
			for(int zz=indexIRB;zz<indexIRBlast+1;zz++){
				// Each entry needs both a type and a power-on record, or it is skipped.
				if(MyAV.deviceTypes.get(zz)!=null&&MyAV.powerOnDevices.get(zz)!=null&&(MyAV.deviceTypes.get(zz).startsWith("^IRB"))){
				
				String xx1							= MyAV.powerOnDevices.get(zz);
				// The power-on record splits on "!": part 0 is the blaster code and part 1 its
				// number of outputs.
				String[] xx2						= xx1.split("!");
				String irbcode						= xx2[0];
				String ttname						= MyAV.friendlyNames.get(zz);
				String ttname1						= MyAV.modelNames.get(zz);
				String ipp							= MyAV.deviceMacs.get(zz);
				
				int nsn					= Integer.parseInt(xx2[1]);
				// A multi-output blaster gets one radio button per output, numbered from 1. A
				// record whose part 1 is 3 adds buttons 1, 2 and 3, and each is ticked only when
				// both address and output number match the stored choice.
				if(nsn>1){
					for(int d=1;d<nsn+1;d++){
					emitnumber++;
					r2 					= new RadioButton(context);											
					String emname		= ttname1;
												
					if(lastemit.equals(ipp)&&lastib==d){r2.setChecked(true);}else{r2.setChecked(false);}
										
					r2.setText(emname+" "+ipp+" "+d);
					r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
					String tz							= irbcode+"!"+ipp+"!"+d;
					r2.setTag("USEIR-"+tz);
					r2.setContentDescription(""+i);
					r2.setOnClickListener(new ClickState().clickListener);
					r2.setTextColor(Color.WHITE);
					
					// Blasters with no known IP stay selectable, but their text is drawn in a
					// different colour.
					if(MyAV.deviceIps.get(zz)==null){
					r2.setTextColor(0xFFC0C0C0);
					}
					
					radioGroup.addView(r2);
					}
					
				}else {
					// A single-output blaster is matched on address alone, and its tag always ends
					// in output 1.
					emitnumber++;
					r2 					= new RadioButton(context);											
					String emname		= ttname1;
					String lastemit9	= lastemit;
					r2.setText(emname+" "+ipp);
					if(lastemit9!=null&&lastemit9.equals(ipp)){r2.setChecked(true);}else{r2.setChecked(false);}
					r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
					String tz							= irbcode+"!"+ipp+"!1";
					r2.setTag("USEIR-"+tz);
					r2.setContentDescription(""+i);
					r2.setOnClickListener(new ClickState().clickListener);
					r2.setTextColor(Color.WHITE);
					if(MyAV.deviceIps.get(zz)==null){r2.setTextColor(0xFFC0C0C0);}
					
					radioGroup.addView(r2);
				}
			}
				
			}
			// The group is added only when there are at least two choices. A single emitter leaves
			// the chooser, including its heading, off the page.
			if(emitnumber>1){
			System.out.println("totalBlasters"+emitnumber);
			myLayout.addView(radioGroup);
			}
												
		}
							
		}
			
				/*
			 * *************************************************************
			 * ****Create advanced menu for general
			 * *************************************************************
			 */			
			
			if(menuType.equals("GENERAL")){
			TextView tview1 = new TextView(context);			
			String iconn	= new DialogStore().lookupText("dialog_general_myav_settings");
			tview1.setText(iconn);
			tview1.setTextColor(Color.WHITE);			
			tview1.setTypeface(MyAV.mainFont,Typeface.NORMAL);
			tview1.setGravity( Gravity.CENTER_HORIZONTAL);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.035));
			myLayout.addView(tview1);
			
			
			// Manual IP add and manual search sit side by side in one horizontal row.
			LinearLayout buttonLayout 		= new LinearLayout(context);
			buttonLayout.setOrientation( LinearLayout.HORIZONTAL );
		
			RelativeLayout mip				= new RelativeLayout(context);
			mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			// These sizes match the standard button pattern and are reused for every
			// RoundRectLabelView in this section.
			int df							= (int)((double)hh1*0.05);
			int df1							= (int)((double)ww*0.95);
			int df2							= (int)((double)hh1*0.95);
			int df3							= (int)((double)em*0.015);
			String manadd					= new DialogStore().lookupText("button_manual_ip_add");
			mip.addView(new RoundRectLabelView(context,df,255,Color.WHITE,Color.BLACK,35,df1,df2,df3,manadd,Color.WHITE,MyAV.mainFont));
			RelativeLayout.LayoutParams sl 	= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			hh								= new HighlightHolder();
			mip.setOnTouchListener(hh.listener);
			mip.setTag("MANIP");
			mip.setContentDescription(""+i);
			mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			mip.setOnClickListener(new ClickState().clickListener);
			buttonLayout.addView(mip);
			
			spa 			= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.005),(int)(MyAV.screenHeight*0.005)));
			myLayout.addView(spa);
			
			mip				= new RelativeLayout(context);
			mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			manadd			= new DialogStore().lookupText("button_manual_search");
			mip.addView(new RoundRectLabelView(context,df,255,Color.WHITE,Color.BLACK,35,df1,df2,df3,manadd,Color.WHITE,MyAV.mainFont));
			sl 				= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			hh								= new HighlightHolder();
			mip.setOnTouchListener(hh.listener);
			mip.setTag("MANSEARCH");
			mip.setContentDescription(""+i);
			mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			mip.setOnClickListener(new ClickState().clickListener);
			buttonLayout.addView(mip);
			
			myLayout.addView(buttonLayout);
				
			//******************************************************************************************
			//*Add custom IR code button
			//******************************************************************************************

			buttonLayout 		= new LinearLayout(context);
			buttonLayout.setOrientation( LinearLayout.HORIZONTAL );
			
			spa 					= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
			myLayout.addView(spa);
			
			// irMode 2 enables the custom IR code button. Without it the horizontal row is still
			// added, but empty.
			if(MyAV.irMode==2){
				spa 				= new LinearLayout(context);
				spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
				myLayout.addView(spa);
				
				mip 				= new RelativeLayout(context);
				mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			
				String manirt		= new DialogStore().lookupText("button_ir_add");
				mip.addView(new RoundRectLabelView(context,df,255,Color.WHITE,Color.BLACK,35,df1,df2,df3,manirt,Color.WHITE,MyAV.mainFont));
				sl 					= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
				hh					= new HighlightHolder();
				mip.setOnTouchListener(hh.listener);
				mip.setTag("MANIR");
				mip.setContentDescription(""+i);
				mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
				mip.setOnClickListener(new ClickState().clickListener);
				buttonLayout.addView(mip);
			}
			
			myLayout.addView(buttonLayout);
			
			//*******************************************************************************************
			//*Add IR database backup and restore buttons
			//*******************************************************************************************
			
			if(MyAV.irMode==2){
				
			// Backup and restore of the user IR database also require irMode 2. Their labels are
			// fixed English text rather than dialog-store lookups.
			spa 				= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
			myLayout.addView(spa);
			
			buttonLayout 		= new LinearLayout(context);
			buttonLayout.setOrientation( LinearLayout.HORIZONTAL );
			
			mip 				= new RelativeLayout(context);
			mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			String manirt		= "Backup user IR Database";
			mip.addView(new RoundRectLabelView(context,df,255,Color.WHITE,Color.BLACK,35,df1,df2,df3,manirt,Color.WHITE,MyAV.mainFont));
			sl 					= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			hh					= new HighlightHolder();
			mip.setOnTouchListener(hh.listener);
			mip.setTag("IRDBBACKUP");
			mip.setContentDescription(""+i);
			mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			mip.setOnClickListener(new ClickState().clickListener);
			buttonLayout.addView(mip);
			
			spa 				= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
			buttonLayout.addView(spa);
			
			mip 				= new RelativeLayout(context);
			mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			manirt				= "Restore user IR Database";
			mip.addView(new RoundRectLabelView(context,df,255,Color.WHITE,Color.BLACK,35,df1,df2,df3,manirt,Color.WHITE,MyAV.mainFont));
			sl 					= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			hh					= new HighlightHolder();
			mip.setOnTouchListener(hh.listener);
			mip.setTag("IRDBRESTORE");
			mip.setContentDescription(""+i);
			mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
			mip.setOnClickListener(new ClickState().clickListener);
			buttonLayout.addView(mip);
			
			myLayout.addView(buttonLayout);
			}
			
			/*
			 * ***********************************************************************
			 * ********Add Pause & Learn option
			 * ***********************************************************************
			 */
			
			if(GlobalState.paused){
				
			// The learn checkbox appears only while GlobalState.paused is set, and its tick
			// mirrors GlobalState.connected.
			CheckBox learncb 	= new CheckBox(context);
			
			if(GlobalState.connected){
				learncb.setChecked(true);
			}else{
				learncb.setChecked(false);
			}
			
			learncb.setOnCheckedChangeListener(new KeepAwakeToggleListener(this));
			learncb.setText(new DialogStore().lookupText("dialog_enable_ir_learn"));
			learncb.setTextColor(Color.WHITE);
			learncb.setTypeface(MyAV.mainFont,Typeface.NORMAL);
			learncb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.035));
			myLayout.addView(learncb);
			
			TextView tview12 	= new TextView(context);
			tview12.setText(new DialogStore().lookupText("dialog_ir_learning"));
			tview12.setTextColor(Color.WHITE);
			tview12.setTypeface(MyAV.mainFont,Typeface.ITALIC);
			tview12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(em*0.02));
			myLayout.addView(tview12);
			}
			
			/*
			 * ***********************************************************************
			 * ********Force WiFi option
			 * ***********************************************************************
			 */
			
			CheckBox force 	= new CheckBox(context);
			// forceWifi values 0 and 1 show as ticked; 2 or more shows as unticked.
			if(MyAV.forceWifi<2){
			force.setChecked(true);
			}
			else{
				force.setChecked(false);
			}
			force.setOnCheckedChangeListener(new ForceWifiListener(this,act));
			force.setText(new DialogStore().lookupText("dialog_force_wifi"));
			force.setTextColor(Color.WHITE);
			force.setTypeface(MyAV.mainFont,Typeface.NORMAL);
			force.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.035));
			myLayout.addView(force);
			
			/*
			 * ***********************************************************************
			 * ********Add Vibrate on button press option
			 * ***********************************************************************
			 */
			
			CheckBox cbuprof1 	= new CheckBox(context);
			// Only a hapticFeedback value of exactly 2 shows the vibrate option as ticked.
			if(MyAV.hapticFeedback==2){
				cbuprof1.setChecked(true);
			}
			else{
				cbuprof1.setChecked(false);
			}
			
			cbuprof1.setOnCheckedChangeListener(new HapticListener(this,act));
			cbuprof1.setText(new DialogStore().lookupText("dialog_haptic"));
			cbuprof1.setTextColor(Color.WHITE);
			cbuprof1.setTypeface(MyAV.mainFont,Typeface.NORMAL);
			cbuprof1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.035));
			myLayout.addView(cbuprof1);
		
			/*
			 * *******************************************************************************
			 * *******Populate Upnp search
			 * ******************************************************************************
			 */
			HorizontalScrollView hsv 				= new HorizontalScrollView(context);
			// The UPnP choices are tagged with timeout values: 999 for off, 15 for at startup and
			// 1 for continuous. The group sits in a horizontal scroll view so it can exceed the
			// screen width.
			RadioGroup radioGroup2 					= new RadioGroup(context);
			radioGroup2.setOrientation(LinearLayout.HORIZONTAL);
							
			TextView tview124 						= new TextView(context);
			tview124.setText("UPnP "+new DialogStore().lookupText("dialog_search"));
			tview124.setTypeface(MyAV.mainFont,Typeface.NORMAL);

			tview124.setTextColor(Color.WHITE);
			tview124.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.028));
			
			radioGroup2.addView(tview124);
									
			RadioButton r2					= null;
						
			r2 								= new RadioButton(context);						
			String ns						= new DialogStore().lookupText("dialog_off");
			r2.setText(""+ns);
			r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
			String tag1						= ""+999;
			r2.setTag("UPNPSEARCH-"+tag1);
			r2.setContentDescription(""+i);
			r2.setOnClickListener(new ClickState().clickListener);
			r2.setTextColor(Color.WHITE);
			
			radioGroup2.addView(r2);
			
			// Each tick is set after the button is added. searchTimeout 999 ticks Off, any value
			// above 1 other than 999 ticks At startup (for example 15 or 30), and 1 ticks
			// Continuous. A value of 0 ticks none.
			if(MyAV.searchTimeout==999){r2.setChecked(true);}else{r2.setChecked(false);}
			
			r2 								= new RadioButton(context);
			String ns2						= new DialogStore().lookupText("dialog_at_startup");
			r2.setText(""+ns2);
			r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
			String tag2						= ""+15;
			r2.setTag("UPNPSEARCH-"+tag2);
			r2.setContentDescription(""+i);
			r2.setOnClickListener(new ClickState().clickListener);
			r2.setTextColor(Color.WHITE);
						
			radioGroup2.addView(r2);
			
			if(MyAV.searchTimeout>1&&MyAV.searchTimeout!=999){r2.setChecked(true);}else{r2.setChecked(false);}
			
			r2 								= new RadioButton(context);
				
			ns2								= new DialogStore().lookupText("dialog_continuous");
			r2.setText(""+ns2);
			r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
			tag2							= ""+1;
			r2.setTag("UPNPSEARCH-"+tag2);
			r2.setContentDescription(""+i);
			r2.setOnClickListener(new ClickState().clickListener);
								
			r2.setTextColor(Color.WHITE);

			radioGroup2.addView(r2);
			
			if(MyAV.searchTimeout==1){r2.setChecked(true);}else{r2.setChecked(false);}								
			
			hsv.addView(radioGroup2);
			myLayout.addView(hsv);
			
			/*
			 * *******************************************************************************
			 * *******Populate MDNS search
			 * ******************************************************************************
			 */
			hsv 									= new HorizontalScrollView(context);
			// The MDNS group mirrors the UPnP one, but the startup tag is 10 and it reads
			// MyAV.scanTimeout.
			RadioGroup radioGroup 					= new RadioGroup(context);
			radioGroup.setOrientation(LinearLayout.HORIZONTAL);
							
			TextView tview12 						= new TextView(context);
			tview12.setText("MDNS "+new DialogStore().lookupText("dialog_search")+" ");
			tview12.setTypeface(MyAV.mainFont,Typeface.NORMAL);

			tview12.setTextColor(Color.WHITE);
			tview12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.028));
			
			radioGroup.addView(tview12);
						
			r2 								= new RadioButton(context);						
			ns								= new DialogStore().lookupText("dialog_off");
			r2.setText(""+ns);
			r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
			tag1							= ""+999;
			r2.setTag("MDNSSEARCH-"+tag1);
			r2.setContentDescription(""+i);
			r2.setOnClickListener(new ClickState().clickListener);
			r2.setTextColor(Color.WHITE);
			
			radioGroup.addView(r2);
			
			if(MyAV.scanTimeout==999){r2.setChecked(true);}else{r2.setChecked(false);}
			
			r2 								= new RadioButton(context);
			ns2								= new DialogStore().lookupText("dialog_at_startup");
			r2.setText(""+ns2);
			r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
			tag2							= ""+10;
			r2.setTag("MDNSSEARCH-"+tag2);
			r2.setContentDescription(""+i);
			r2.setOnClickListener(new ClickState().clickListener);
			r2.setTextColor(Color.WHITE);
						
			radioGroup.addView(r2);
			
			// As with UPnP, scanTimeout 10 ticks At startup, 999 Off, 1 Continuous, and 0 nothing.
			if(MyAV.scanTimeout>1&&MyAV.scanTimeout!=999){r2.setChecked(true);}else{r2.setChecked(false);}
			
			r2 								= new RadioButton(context);
				
			ns2								= new DialogStore().lookupText("dialog_continuous");
			r2.setText(""+ns2);
			r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
			tag2							= ""+1;
			r2.setTag("MDNSSEARCH-"+tag2);
			r2.setContentDescription(""+i);
			r2.setOnClickListener(new ClickState().clickListener);
								
			r2.setTextColor(Color.WHITE);

			radioGroup.addView(r2);
			
			if(MyAV.scanTimeout==1){r2.setChecked(true);}else{r2.setChecked(false);}								
			
			hsv.addView(radioGroup);
			myLayout.addView(hsv);
			
			TextView tview12345 					= new TextView(context);			
			// A closing italic note follows the two search groups.
			iconn									= new DialogStore().lookupText("dialog_continuous_warning");
			tview12345.setText(iconn);
			tview12345.setTextColor(Color.WHITE);			
			tview12345.setTypeface(MyAV.mainFont,Typeface.ITALIC);
			tview12345.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
			myLayout.addView(tview12345);
			
		}
			/*
			 * *******************************************************************************************************
			 * **Create advanced menu for profiles
			 * *****************************************************************************************************
			 */
			
			if(menuType.equals("PROFILES")){
			
			// Room profile page. ProfileListDialog fills in the profile list right after the
			// heading.
			TextView tview1 = new TextView(context);
			tview1.setText("Room Profile Settings");			
			tview1.setTextColor(Color.WHITE);
			tview1.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			tview1.setGravity(Gravity.CENTER_HORIZONTAL);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight*0.035));
			myLayout.addView(tview1);
			
			(new ProfileListDialog()).showProfiles(act, context, em, myLayout, i);
			
					// devdad repeats the DEVICE page's pidd lookup from the current layout row,
					// with 9999 when unset.
					int devdad				= 9999;
					
					// The set/remove button appears only for rows below 20 whose field 3 is set
					// and does not start with "IR".
					if(i<20&&MyAV.devices[i][3]!=null&&!MyAV.devices[i][3].startsWith("IR")){
					if(MyAV.devices[MyAV.currentLayout][42]!=null){
					devdad = Integer.parseInt(MyAV.devices[MyAV.currentLayout][42]);
					}
					
					String pname 				= MyAV.profileNames.get(MyAV.currentProfile);
					String shortn				= MyAV.devices[i][1];
					
					// Same short-name rule as the device title: "%" or "_" in field 1 switches to
					// field 47.
					if(MyAV.devices[i][1]!=null&&MyAV.devices[i][47]!=null){
						if(MyAV.devices[i][1].contains("%")||MyAV.devices[i][1].contains("_")){
						shortn	= MyAV.devices[i][47];
						}
					}
					
					String setar				= new DialogStore().lookupText("only");
					String setard				= shortn+" = " + pname + "("+MyAV.currentProfile+") " +setar;
					String espr					= new DialogStore().lookupText("profile_set_text");
					String settt				= "SETPROF";
					
					// An existing devicePositions entry for devdad turns the button into
					// REMOVEPROF, with an arrow-style label. Otherwise it is SETPROF, labelled
					// "name = profile(n) only".
					if(devdad!=9999&&MyAV.devicePositions.get(devdad)!=null){
					setard						= new DialogStore().lookupText("remove")+shortn+" ---> "+ pname+"("+MyAV.currentProfile+")";
					espr							= new DialogStore().lookupText("profile_remove_text");
					settt						= "REMOVEPROF";
					}	
					
					spa 				= new LinearLayout(context);
					spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.008)));
					myLayout.addView(spa);
						
					rl7 				= new RelativeLayout(context);					
					hhh									= (int)(hh1);
					rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
									
					rtl 								= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),setard,Color.WHITE,MyAV.mainFont);
					rl7.addView(rtl);
					rp									= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					hh									= new HighlightHolder();
					rl7.setOnTouchListener(hh.listener);
					rl7.setTag(""+settt);
					rl7.setContentDescription(""+i);
					rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
					rl7.setOnClickListener(new ClickState().clickListener);
					myLayout.addView(rl7);
					
					
					TextView tview12 					= new TextView(context);
					tview12.setText(espr);
					tview12.setTextColor(Color.WHITE);
					tview12.setTypeface(MyAV.mainFont,Typeface.ITALIC);
					tview12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
					myLayout.addView(tview12);
					}
					
					// Extra profiles can be added only while fewer than 10 exist.
					if(MyAV.profileNames.size()<10){
						
					spa 			= new LinearLayout(context);
					spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.014)));
					myLayout.addView(spa);
								
					rl7 		= new RelativeLayout(context);					
					hhh								= (int)(hh1);
					rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
									
					rtl 							= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),"Add extra room profile",Color.WHITE,MyAV.mainFont);
					rl7.addView(rtl);
					rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					hh								= new HighlightHolder();
					rl7.setOnTouchListener(hh.listener);
					rl7.setTag("EXTRAROOMPROFILE");
					rl7.setContentDescription(""+i);
					rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
					rl7.setOnClickListener(new ClickState().clickListener);
					myLayout.addView(rl7);
						
					}
					
					

					//******************************************************
					//****Add reset profile button
					//*****************************************************
					
					spa 			= new LinearLayout(context);
					spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.014)));
					myLayout.addView(spa);
					
					rl7 		= new RelativeLayout(context);					
					hhh								= (int)(hh1);
					rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
													
					// Reset acts on MyAV.currentProfile, whose number is appended to the label.
					rtl 							= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),new DialogStore().lookupText("reset_profile")+MyAV.currentProfile,Color.WHITE,MyAV.mainFont);
					rl7.addView(rtl);
					rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					hh								= new HighlightHolder();
					rl7.setOnTouchListener(hh.listener);
					rl7.setTag("RESETPROFILE");
					rl7.setContentDescription(""+i);
					rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
					rl7.setOnClickListener(new ClickState().clickListener);
					myLayout.addView(rl7);
					
					//******************************************************************
					//**add profile name edit box
					//*******************************************************************
									
					spa 				= new LinearLayout(context);
					spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.01)));
					myLayout.addView(spa);
										
					LinearLayout addbuts 			= new LinearLayout(context);
					addbuts.setOrientation( LinearLayout.HORIZONTAL );
					tview1 						= new TextView(context);	
					String devicetitle			= (new DialogStore().lookupText("edit_name"));
					tview1.setText(devicetitle);
					tview1.setTextColor(Color.WHITE);
					tview1.setTypeface(MyAV.mainFont,0);
					tview1.setGravity( Gravity.CENTER_HORIZONTAL);
					tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.03));
					addbuts.addView(tview1);
					
					// The name box uses id 60001, the same id as the first IP octet box. Both
					// never appear on the same page. The OK button tag EDITPROFILENAME triggers
					// the rename.
					EditText addbox 					= new EditText(context);
					addbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.025));	
					int wxz								= MyAV.screenWidth;
					int ww1								= (int)(wxz*0.14);
					if(MyAV.screenScale<1.0){ww1=(int)(MyAV.screenWidth*0.24);}
					addbox.setWidth(ww1);
					String profname						= MyAV.profileNames.get(MyAV.currentProfile);
					addbox.setText(profname);
					addbox.setFocusable(true);
					addbox.setBackgroundColor(Color.WHITE);
					addbox.setId(60001);
					addbox.setGravity( Gravity.CENTER_HORIZONTAL);
					addbox.setTag("EDITPNAME");
					addbuts.addView(addbox);
					
					LinearLayout spa3 			= new LinearLayout(context);
					spa3.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.01)));
					addbuts.addView(spa3);
					
					
					RelativeLayout sbutton					= new RelativeLayout(context);
					int df									= (int)(MyAV.screenHeight*0.06);
					sbutton.setLayoutParams(new TableRow.LayoutParams(df,df));
					sbutton.addView(new CircleIconView(context,df/2,255,Color.WHITE,Color.BLACK,(int)((double)df*0.45),(int)((double)MyAV.screenHeight*0.007),"OK",Color.WHITE,MyAV.mainFont,null,null,0));
				
					RelativeLayout.LayoutParams sl 			= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					hh										= new HighlightHolder();
					sbutton.setOnTouchListener(hh.listener);
					sbutton.setTag("EDITPROFILENAME");
					sbutton.setContentDescription(""+i);
					sbutton.setLayoutParams(new TableRow.LayoutParams(df,df));						
					sbutton.setOnClickListener(new ClickState().clickListener);
					sbutton.setGravity(Gravity.CENTER_VERTICAL);
					addbuts.addView(sbutton);		
					sbutton.setGravity(Gravity.CENTER_VERTICAL);
							
					myLayout.addView(addbuts);
					
					//*****************************************************************
					//*Beacon option, if supported
					//*****************************************************************
						
						spa 				= new LinearLayout(context);
						spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.01)));
						myLayout.addView(spa);
						
						// Beacon options need BLE support, an enabled default Bluetooth adapter
						// and an SDK level above 17.
						if(MyAV.hasBluetoothLe&&(BluetoothAdapter.getDefaultAdapter().isEnabled()&&MyAV.sdkVersion>17)){
						HorizontalScrollView hsv234 				= new HorizontalScrollView(context);
						RadioGroup radioGroup234 					= new RadioGroup(context);
						radioGroup234.setOrientation(LinearLayout.HORIZONTAL);
						TextView tview1235 							= new TextView(context);
						tview1235.setText(new DialogStore().lookupText("ble_beacons"));
						tview1235.setTypeface(MyAV.mainFont,Typeface.NORMAL);
						tview1235.setTextColor(Color.WHITE);
						tview1235.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.028));
						radioGroup234.addView(tview1235);
						
						RadioButton r22					= null;
						
						r22 							= new RadioButton(context);
						
						String ns						= new DialogStore().lookupText("dialog_off");
						r22.setText(""+ns);
						r22.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
						// Beacon tags hold mode numbers: 10 for off, 8 for at startup and 9 for
						// continuous. At startup is also ticked when beaconMode is 7.
						String tag1						= ""+10;
						r22.setTag("BTEBEACONS-"+tag1);
						r22.setContentDescription(""+i);
						r22.setOnClickListener(new ClickState().clickListener);
						r22.setTextColor(Color.WHITE);
						radioGroup234.addView(r22);
						
						if(MyAV.beaconMode==10){r22.setChecked(true);}else{r22.setChecked(false);}
						
						r22 							= new RadioButton(context);
						String ns2						= new DialogStore().lookupText("dialog_at_startup");
						r22.setText(""+ns2);
						r22.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
						String tag2						= ""+8;
						r22.setTag("BTEBEACONS-"+tag2);
						r22.setContentDescription(""+i);
						r22.setOnClickListener(new ClickState().clickListener);
						r22.setTextColor(Color.WHITE);
						radioGroup234.addView(r22);
						if(MyAV.beaconMode==8||MyAV.beaconMode==7){r22.setChecked(true);}else{r22.setChecked(false);} 
						
						r22 							= new RadioButton(context);
						ns2								= new DialogStore().lookupText("dialog_continuous");
						r22.setText(""+ns2);
						r22.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(rds*0.028));
						tag2							= ""+9;
						r22.setTag("BTEBEACONS-"+tag2);
						r22.setContentDescription(""+i);
						r22.setOnClickListener(new ClickState().clickListener);
						r22.setTextColor(Color.WHITE);
						radioGroup234.addView(r22);
						if(MyAV.beaconMode==9){r22.setChecked(true);}else{r22.setChecked(false);} 
						
						
						hsv234.addView(radioGroup234);
						myLayout.addView(hsv234);
						
						tview1235 			= new TextView(context);
						tview1235.setText(new DialogStore().lookupText("ble_beacon_extra"));
						tview1235.setTextColor(Color.WHITE);
						tview1235.setTypeface(MyAV.mainFont,Typeface.ITALIC);
						tview1235.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
						myLayout.addView(tview1235);
						
						// The nearest-beacon search runs unless beacons are off (mode 10).
						if(MyAV.beaconMode!=10){
						
						// Find the beacon with the strongest signal
						int pocitadloo1					= 0;
						int indexIRB1					= 999;
						int puser						= -9999;
						
						// The search needs at least two entries typed "BEACON"; with a single
						// beacon the set button and info line are not shown.
						if (Collections.frequency(MyAV.deviceTypes, "BEACON")>1) {
							int indexIRB				= MyAV.deviceTypes.indexOf("BEACON");
							int indexIRBlast			= MyAV.deviceTypes.lastIndexOf("BEACON");
							
						for(int zz=indexIRB;zz<indexIRBlast+1;zz++){
						if(MyAV.deviceTypes.get(zz)!=null&&(MyAV.deviceTypes.get(zz).equals("BEACON"))){
							if(MyAV.deviceIps.get(zz)!=null){
								if(MyAV.xmlUrls.get(zz)!=null){
								pocitadloo1++;
								// xmlUrls holds each beacon's signal value as an integer string,
								// so a non-numeric entry throws. The largest value wins: given -70
								// and -55, index of -55 is kept. puser starts at -9999, so any
								// real reading beats it.
								int rssi		=  Integer.parseInt(MyAV.xmlUrls.get(zz));
								if(rssi>puser){
								
								puser			= rssi;
								indexIRB1		= zz; 
								
								}
							}
							}
						}
						}
						}
												
						// indexIRB1 stays 999 if no beacon had both an IP and a signal value, and
						// then nothing is added.
						if(indexIRB1!=999&&pocitadloo1>0){
						
						String ttname1				= MyAV.modelNames.get(indexIRB1);
						String rssi					= MyAV.xmlUrls.get(indexIRB1);
						String ipp					= MyAV.deviceMacs.get(indexIRB1);
						
						spa 						= new LinearLayout(context);
						spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.024)));
						myLayout.addView(spa);
						
						hhh				= hh1;
						rl7			= new RelativeLayout(context);
						rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
						rtl				= new RoundRectLabelView(context,(int)((double)hhh*0.05), 255,Color.WHITE, Color.BLACK, 35, (int)((double)ww*0.95),(int)((double)hhh*0.95), (int)((double)em*0.015),"Set/clear beacons for "+ MyAV.profileNames.get(MyAV.currentProfile)+"("+MyAV.currentProfile+")",Color.WHITE,MyAV.mainFont);
						rl7.addView(rtl);
						rp	= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
						rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						hh					= new HighlightHolder();
						rl7.setOnTouchListener(hh.listener);
						rl7.setTag("SETBEACON");
						rl7.setContentDescription(""+i);
						rl7.setLayoutParams(new TableRow.LayoutParams(ww,hhh));
						rl7.setOnClickListener(new ClickState().clickListener);
						myLayout.addView(rl7);

						//**************************************************                            
						//**ADD INFO FOR USER***********************************
						//*****************************************************
						tview1235 			= new TextView(context);
						// The info line shows model name, signal value and MAC of the chosen
						// beacon.
						ns2					= "Nearest beacon is " + ttname1+", Signal Strength:"+rssi+", Address="+ipp;
						tview1235.setText(ns2);
						tview1235.setTextColor(Color.WHITE);
						tview1235.setTypeface(MyAV.mainFont,Typeface.ITALIC);
						tview1235.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
						myLayout.addView(tview1235);
						
						}
						}
						
						}
	
		}
			
			if(menuType.equals("ABOUT")){
			// About page: title, a credit line with clickable links, diagnostic values and a dump
			// of every found device.
			TextView tview1 = new TextView(context);
			tview1.setText("About MyAV");			
			tview1.setTextColor(Color.WHITE);
			tview1.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			tview1.setGravity(Gravity.CENTER_HORIZONTAL);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight*0.035));
			myLayout.addView(tview1);
			
			tview1 = new TextView(context);
			
			// The year comes from the device clock at build time.
			int year = Calendar.getInstance().get(Calendar.YEAR);
			
	        String text = "MyAV Universal Remote by Example Labs \u00A9"+year+"<br>Website <a href='http://www.remote-app.example'> www.remote-app.example </a>"+
	         " <br> <br>email <a href='mailto:info@remote-app.example'>info@remote-app.example</a>";
	        // The view is made clickable and given LinkMovementMethod so the anchors produced by
	        // Html.fromHtml respond to taps.
	        tview1.setClickable(true);
	        tview1.setMovementMethod(LinkMovementMethod.getInstance());
	        tview1.setText(Html.fromHtml(text));
			tview1.setTextColor(Color.WHITE);
			tview1.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			tview1.setGravity(Gravity.LEFT);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight*0.03));
			
			myLayout.addView(tview1);
			
			tview1 = new TextView(context);
			
			tview1.setTextColor(Color.WHITE);

			// Diagnostics: Android ID, app version name and code, OS release and SDK, IR ratio,
			// local IP and MAC, then blank lines.
			String asv = "\n\n\nAndroid ID= "+MyAV.deviceId+
			"\nMyAV Version" + MyAV.versionName+" (" +MyAV.currentVersion+")";
			tview1.setText(asv +"\nAndroid Build="+MyAV.androidRelease+"(" +MyAV.sdkVersion+
			") IR Ratio="+MyAV.zoomFactor+" ip="+MyAV.localIp+"\n mac="+MyAV.deviceMac+"\n\n\n\n"+"\n\n\n\n\n\n\n\n\n\n");
			
			int fs = (int) (rds * 0.021);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs);
			myLayout.addView(tview1);
			
			//****************************************************************************
			//*Add current devices with devices info for user/programmer
			//****************************************************************************
			
				int pocitadlo		= MyAV.productsFound.size();
				TextView tview123 	= new TextView(context);
				tview123.setTextColor(Color.WHITE);
				String ds		= ("\n\n Current devices\n\n ");				
				tview123.setText(ds);				
				tview123.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.027));
				myLayout.addView(tview123);
				
				TextView dview1 	= new TextView(context);
				dview1.setTextColor(Color.WHITE);
				
				String dde="\n\n Current devices\n\n ";
				
				// The loop runs over productsFound and reads the same index from about a dozen
				// parallel lists. Each of those must have at least productsFound.size() entries.
				// Each device adds its index, identity, type, names, profile position and power-on
				// data.
				for(int i1=0;i1<pocitadlo;i1++){
					String ip=MyAV.productsFound.get(i1)+" "+MyAV.deviceIps.get(i1)+" "+MyAV.deviceMacs.get(i1);
					dde+=i1+"\n"+ip;
					String irg="";
					irg=MyAV.deviceTypes.get(i1)+" mn="+MyAV.modelNames.get(i1);
					irg+=" fn="+MyAV.friendlyNames.get(i1)+" fnum="+MyAV.modelNumbers.get(i1)+" fnm="+MyAV.foundMakes.get(i1);
					dde+="\n"+irg+" Profile="+MyAV.devicePositions.get(i1);
					String poweron=" poweron="+MyAV.powerOnDevices.get(i1)+"\n poweroncode"+MyAV.irPowerOns.get(i1);
					dde+=poweron+"\n\n";											
				}
				String dfddsa="";
				// When i is below 999, the slot name of the current layout is appended after the
				// device list.
				if(i<999){dfddsa="\n"+GlobalState.slotNames[MyAV.currentLayout]+"\n\n";}	
				dview1.setText(dde+dfddsa);

				dview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.021));
				myLayout.addView(dview1);
			
			}
		//***********************************************************************************************
		//*Advanced menu for color options (display)
		//***********************************************************************************************
			
			if(menuType.equals("DISPLAY")){
			LinearLayout spaceLayout;
			// Display settings page. Several blocks check i against 900 or 999 before touching
			// devices[i].
			TextView tview1 	= new TextView(context);
			tview1.setText(new DialogStore().lookupText("display_settings"));
			
			tview1.setTextColor(Color.WHITE);
			tview1.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			tview1.setGravity(Gravity.CENTER_HORIZONTAL);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight*0.028));
			myLayout.addView(tview1);
			
			
			spaceLayout = new LinearLayout(context);
			spaceLayout.setLayoutParams(new TableRow.LayoutParams( (int)((double)MyAV.screenWidth * 0.008), (int)((double) MyAV.screenHeight * 0.024) ));
			myLayout.addView(spaceLayout);
			/*
			 * *******************************************************************************************
			 * 	**Show button preview
			 * ********************************************************************************************
			 */
			
			if(i<900){
			
			// The preview for i below 900 shows "888888" in the dot-matrix font, with id 60707.
			LinearLayout mLayout = new LinearLayout(context);
			mLayout.setBackgroundColor(Color.BLACK);
			TextView tview2 = new TextView(context);
			tview2.setText("888888");
			tview2.setId(60707);
			
			String prefColorfont;
			// Non-AVR types get one default colour; AVR, or a null type, gets the other. Field 13,
			// when set, replaces both and must be a string Color.parseColor accepts.
			if(MyAV.devices[i][2]!=null&&!MyAV.devices[i][2].equals("AVR")){
				prefColorfont="#0178E7";
			}else{
				prefColorfont="#1AB4F4";
			}
			
			if(MyAV.devices[i][13]!=null){prefColorfont = MyAV.devices[i][13];}
			
			tview2.setTextColor(Color.parseColor(prefColorfont));
			tview2.setTypeface(MyAV.dotMatrixFont, Typeface.NORMAL);
			tview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight*0.033));
			tview2.setGravity(Gravity.CENTER_HORIZONTAL);
			mLayout.addView(tview2);
			mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			myLayout.addView(mLayout);
			}
						
			// Seven fixed swatch colours. Each one becomes a tappable block tagged "DISCOL-"
			// followed by its hex string.
			List<String> colources = new ArrayList<String>();  
			colources.add("#FF0F0F");
			colources.add("#FBA807");
			colources.add("#22E468");
			colources.add("#1AB4F4");
			colources.add("#0178E7");
			colources.add("#FF00FF");
			colources.add("#FFFFFF");
			
			HorizontalScrollView hsv232 				= new HorizontalScrollView(context);
			spaceLayout = new LinearLayout(context);
			spaceLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout laMar 			= new LinearLayout(context);
			laMar.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, (int) ((double)MyAV.screenHeight * 0.05)));
			TextView tview121234 		= new TextView(context);									
			tview121234.setText(new DialogStore().lookupText("display_colour"));
			tview121234.setTextColor(Color.WHITE);
			tview121234.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			tview121234.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rds*0.028));
			laMar.setGravity(Gravity.CENTER_VERTICAL);
			laMar.addView(tview121234);
			spaceLayout.addView(laMar);
			
			for (String colour: colources )
			{
			
			LinearLayout highlightLayout =new LinearLayout(context);
			highlightLayout.setBackgroundColor(Color.parseColor(colour));
			// Swatches are 16% of screen width on small-scale screens and 8% elsewhere, all 5% of
			// height tall.
			if(MyAV.screenScale<1.0){
			highlightLayout.setLayoutParams(new TableRow.LayoutParams((int)((double)MyAV.screenWidth * 0.16), (int) ((double)MyAV.screenHeight * 0.05)));
			}else{
			highlightLayout.setLayoutParams(new TableRow.LayoutParams((int)((double)MyAV.screenWidth * 0.08), (int) ((double)MyAV.screenHeight * 0.05)));
			}
			
			highlightLayout.setTag("DISCOL-"+colour);
			HighlightHolder hh222					= new HighlightHolder();
			highlightLayout.setOnTouchListener(hh222.listener);
			highlightLayout.setContentDescription(""+i);
			highlightLayout.setOnClickListener(new ClickState().clickListener);
			spaceLayout.addView(highlightLayout);

			}
			hsv232.addView(spaceLayout);
			hsv232.setPadding(0, p, 0, p);
			
			// The swatch strip and its note are added only when i is below 999, although the strip
			// is built in every case.
			if(i<999){
			myLayout.addView(hsv232);
			
			TextView tview12345 				= new TextView(context);			
			String iconn						= new DialogStore().lookupText("extra_display_colour");
			tview12345.setText(iconn);
			tview12345.setTextColor(Color.WHITE);
			tview12345.setTypeface(MyAV.mainFont, Typeface.ITALIC);
			tview12345.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
			
			myLayout.addView(tview12345);
			}
			
			/*
			 * *************************************************
			 * **Add change button style
			 * *************************************************
			 */
			
			if(i<999){
				
				// The button-style choices need i below 999 and a tint string in field 48 of the
				// current layout row.
				spaceLayout 	= new LinearLayout(context);
				spaceLayout.setOrientation( LinearLayout.HORIZONTAL );
				LinearLayout innerhorizrl 		= new LinearLayout(context);
				innerhorizrl.setOrientation(LinearLayout.VERTICAL);
				
				int rs					= (int)(MyAV.screenHeight*0.18);
				int rs1					= (int)(MyAV.screenHeight*0.12);
				innerhorizrl.setLayoutParams(new TableRow.LayoutParams(rs,rs1));
						
				// Both previews, style 0 and style 1, are loaded from images under
				// MyAV.resourcePath, by key and file path.
				Bitmap bitmap31			= MyAV.loadBitmap("btn_rectangle0", MyAV.resourcePath+"images/btn_rectangle0.png");
				Drawable d	= new BitmapDrawable(bitmap31);
				String buttoncusttrue	= MyAV.devices[MyAV.currentLayout][48];
				
				if(buttoncusttrue!=null){
				// The tint is applied with MULTIPLY, so the image's shading remains. A parsed
				// value of 0 leaves the bitmap untinted.
				int kew	= Color.parseColor(buttoncusttrue);
				if(kew!=0){
					d.setColorFilter(kew, PorterDuff.Mode.MULTIPLY);
				}
				innerhorizrl.setBackgroundDrawable(d);
				String buttonid									= "0";
				// Style buttons carry tags CHANGEBUTTONSTYLE-0 and CHANGEBUTTONSTYLE-1, matching
				// the image numbers.
				innerhorizrl.setTag("CHANGEBUTTONSTYLE-"+buttonid);
				HighlightHolder hh2222					= new HighlightHolder();
				innerhorizrl.setOnTouchListener(hh2222.listener);
				innerhorizrl.setContentDescription(""+i);
				innerhorizrl.setOnClickListener(new ClickState().clickListener);
				
				spaceLayout.addView(innerhorizrl);
				
				innerhorizrl	= new LinearLayout(context);
				innerhorizrl.setOrientation(LinearLayout.VERTICAL);
				innerhorizrl.setLayoutParams(new TableRow.LayoutParams(rs,rs1));
																	
				bitmap31				= MyAV.loadBitmap("btn_rectangle1", MyAV.resourcePath+"images/btn_rectangle1.png");
				d	= new BitmapDrawable(bitmap31);
				
				if(kew!=0){
					d.setColorFilter(kew, PorterDuff.Mode.MULTIPLY);
				}
				innerhorizrl.setBackgroundDrawable(d);
				innerhorizrl.setBackgroundDrawable(d);
				
				buttonid									= "1";
				innerhorizrl.setTag("CHANGEBUTTONSTYLE-"+buttonid);
				HighlightHolder hh22					=new HighlightHolder();
				innerhorizrl.setOnTouchListener(hh22.listener);
				innerhorizrl.setContentDescription(""+i);
				innerhorizrl.setOnClickListener(new ClickState().clickListener);
				
				spaceLayout.addView(innerhorizrl);
				myLayout.addView(spaceLayout);
				
				spa 				= new LinearLayout(context);
				spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.025)));
				myLayout.addView(spa);
				}
				
				}
			
			/*
			 * **************************************************************************************
			 * **Add button colour option
			 * *************************************************************************************
			 */
				
				if(i<999){
				
				// Button and background colour buttons share one row. Unlike the others, their
				// content description is the fixed "0" rather than i.
				LinearLayout buttonLayout 			= new LinearLayout(context);
				buttonLayout.setOrientation( LinearLayout.HORIZONTAL );
				
				RelativeLayout mip	= new RelativeLayout(context);
				mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
				int df				= (int)((double)hh1*0.05);
				int df1				= (int)((double)ww*0.95);
				int df2				= (int)((double)hh1*0.95);
				int df3				= (int)((double)em*0.015);
						
				String manirt		= new DialogStore().lookupText("button_colour");
				
				mip.addView(new RoundRectLabelView(context,df,255,Color.WHITE,Color.BLACK,35,df1,df2,df3,manirt,Color.WHITE,MyAV.mainFont));
				RelativeLayout.LayoutParams sl 	= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				hh					= new HighlightHolder();
				mip.setOnTouchListener(hh.listener);
				mip.setTag("BUTTONCOLOUR");
				mip.setContentDescription("0");
				mip.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
				mip.setOnClickListener(new ClickState().clickListener);
				buttonLayout.addView(mip);
			
				RelativeLayout mipB					= new RelativeLayout(context);
				mipB.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
						
				String manirtB						= new DialogStore().lookupText("background_colour");
				
				mipB.addView(new RoundRectLabelView(context,df,255,Color.WHITE,Color.BLACK,35,df1,df2,df3,manirtB,Color.WHITE,MyAV.mainFont));
				sl 									= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				hh					= new HighlightHolder();
				mipB.setOnTouchListener(hh.listener);
				mipB.setTag("BACKGROUNDCOLOUR");
				mipB.setContentDescription("0");
				mipB.setLayoutParams(new TableRow.LayoutParams(ww,hh1));
				mipB.setOnClickListener(new ClickState().clickListener);
				buttonLayout.addView(mipB);
				
				myLayout.addView(buttonLayout);
				
				TextView tview12345 				= new TextView(context);										
				String iconn						= new DialogStore().lookupText("extra_button_colour");
				tview12345.setText(iconn);
						
				tview12345.setTextColor(Color.WHITE);
			
				tview12345.setTypeface(MyAV.mainFont, Typeface.ITALIC);
				tview12345.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
						
				myLayout.addView(tview12345);	
				
				spa 				= new LinearLayout(context);
				spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.025)));
				myLayout.addView(spa);
				
			}
			
			// Colour picker button, built but not placed in the menu
			new LinearLayout(context);
			LinearLayout colourLayout 		= new LinearLayout(context);
			RelativeLayout colourButton		= new RelativeLayout(context);
			int cs							= (int)(MyAV.screenHeight*0.1);
			colourButton.setLayoutParams(new TableRow.LayoutParams(cs,cs));
			rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hh								= new HighlightHolder();
			colourButton.setOnTouchListener(hh.listener);
			colourButton.setTag("COLOUR");
			colourButton.setContentDescription(""+i);
			colourButton.setLayoutParams(new TableRow.LayoutParams(cs,cs));
			colourButton.setOnClickListener(new ColourClickListener());
			colourLayout.addView(colourButton);
			
			spa 				= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(MyAV.screenHeight*0.024)));
			myLayout.addView(spa);
			
			/*
			 * **********************************************************************
			 * **Display selection for portrait and landscape and auto
			 * ***********************************************************************
			 */
			
			LinearLayout rotLayout 			= new LinearLayout(context);
			// Screen orientation row: AUTO, Landscape and Portrait buttons tagged ROTATE-0,
			// ROTATE-2 and ROTATE-1.
			rotLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView tview3					= new TextView(context);
			tview3.setText(new DialogStore().lookupText("screen"));
			tview3.setTextColor(Color.WHITE);
			tview3.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			int cbsize						= (int)(rds*0.035);
			tview3.setTextSize(TypedValue.COMPLEX_UNIT_PX, cbsize);
			rotLayout.addView(tview3);
			
			RelativeLayout rot				= new RelativeLayout(context);
			int rw							= (int)(MyAV.screenHeight*0.11);
			int rh							= (int)(MyAV.screenHeight*0.08);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			// The button for the active mode is drawn at alpha 125 and the rest at 255. For
			// example, rotateMode 2 fades the Landscape button.
			int ralpha						= MyAV.rotateMode==0?125:255;
			rot.addView(new RoundRectLabelView(context,(int)((double)rh*0.05),ralpha,Color.BLACK,Color.WHITE,15,(int)((double)rw*0.95),(int)((double)rh*0.95),(int)((double)em*0.01),"AUTO",Color.BLACK,MyAV.mainFont));
			rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hh 								= new HighlightHolder();
			rot.setOnTouchListener(hh.listener);
			rot.setTag("ROTATE-0");
			rot.setContentDescription(""+i);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			rot.setOnClickListener(new ClickState().clickListener);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			rotLayout.addView(rot);
			
			spa 							= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.005),0));
			rotLayout.addView(spa);
			
			rot								= new RelativeLayout(context);
			rw								= (int)(MyAV.screenHeight*0.11);
			rh								= (int)(MyAV.screenHeight*0.08);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			ralpha							= MyAV.rotateMode==2?125:255;
			rot.addView(new RoundRectLabelView(context,(int)((double)rh*0.05),ralpha,Color.BLACK,Color.WHITE,15,(int)((double)rw*0.95),(int)((double)rh*0.95),(int)((double)em*0.01),"Landscape",Color.BLACK,MyAV.mainFont));
			rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hh 								= new HighlightHolder();
			rot.setOnTouchListener(hh.listener);
			rot.setTag("ROTATE-2");
			rot.setContentDescription(""+i);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			rot.setOnClickListener(new ClickState().clickListener);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			rotLayout.addView(rot);
			
			spa 							= new LinearLayout(context);
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.005),0));
			rotLayout.addView(spa);
			
			rot								= new RelativeLayout(context);
			// The Portrait button is taller than it is wide (9% by 11% of height), giving it a
			// portrait shape, while the other two are wider than tall.
			rw								= (int)(MyAV.screenHeight*0.09);
			rh								= (int)(MyAV.screenHeight*0.11);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			ralpha							= MyAV.rotateMode==1?125:255;
			rot.addView(new RoundRectLabelView(context,(int)((double)rh*0.05),ralpha,Color.BLACK,Color.WHITE,15,(int)((double)rw*0.95),(int)((double)rh*0.95),(int)((double)em*0.01),"Portrait",Color.BLACK,MyAV.mainFont));
			rp								= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hh 								= new HighlightHolder();
			rot.setOnTouchListener(hh.listener);
			rot.setTag("ROTATE-1");
			rot.setContentDescription(""+i);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			rot.setOnClickListener(new ClickState().clickListener);
			rot.setLayoutParams(new TableRow.LayoutParams(rw,rh));
			rotLayout.addView(rot);
			
			myLayout.addView(rotLayout);
			
			if(MyAV.screenScale<1.0){
			int wxz							= MyAV.screenHeight;
			}else{
			int wxz							= MyAV.screenWidth;
			}
			
			CheckBox cbuprof11 				= new CheckBox(context);
						
			// The keep-screen-on tick comes from the stored user value SCREENON; only "1" ticks
			// it, and a missing value leaves it unticked.
			String dos						= new UserInfoReader().extractValue(act, "SCREENON", "SCREENON");
			if(dos!=null&&dos.equals("1")){
				cbuprof11.setChecked(true);
			}else{
			cbuprof11.setChecked(false);
			}
					
			cbuprof11.setOnCheckedChangeListener(new ScreenOnListener(this,act,context));
			cbuprof11.setText(new DialogStore().lookupText("screen_on"));
			cbuprof11.setTextColor(Color.WHITE);
			cbuprof11.setTypeface(MyAV.mainFont,Typeface.NORMAL);
			cbuprof11.setTextSize(TypedValue.COMPLEX_UNIT_PX, cbsize);
			
			myLayout.addView(cbuprof11);
			
			TextView tview12345 				= new TextView(context);										
			String iconn						= new DialogStore().lookupText("extra_screen_on");
			
			tview12345.setText(iconn);
					
			tview12345.setTextColor(Color.WHITE);			
			tview12345.setTypeface(MyAV.mainFont, Typeface.ITALIC);
		
			tview12345.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
					
			myLayout.addView(tview12345);	
				
				
			// The slider option appears only on screens with scale above 1.0 and for i below 999.
			// It is ticked when field 44 of the row is "Y".
			if(MyAV.screenScale>1.0&&i<999){
			
			String th2 	= MyAV.devices[i][44];
							
			CheckBox cbuprof12 				= new CheckBox(context);


			if(th2!=null&&th2.equals("Y")){
				cbuprof12.setChecked(true);
			}else{
			cbuprof12.setChecked(false);
			}
						
			cbuprof12.setOnCheckedChangeListener(new SliderDisplayListener(this,i,act,context));
			cbuprof12.setText(new DialogStore().lookupText("slider_on"));
			cbuprof12.setTextColor(Color.WHITE);
			cbuprof12.setTypeface(MyAV.mainFont,Typeface.NORMAL);
			cbuprof12.setTextSize(TypedValue.COMPLEX_UNIT_PX, cbsize);
					
			myLayout.addView(cbuprof12);
			
			tview12345 				= new TextView(context);										
			iconn					= new DialogStore().lookupText("extra_slider_on");
				
			tview12345.setText(iconn);
					
			tview12345.setTextColor(Color.WHITE);
			
			tview12345.setTypeface(MyAV.mainFont, Typeface.ITALIC);
		
			tview12345.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(MyAV.screenHeight*0.02));
						
			myLayout.addView(tview12345);
								
			}
			
			spa 				= new LinearLayout(context);
			// A final spacer, 20% of screen height, leaves scroll room below the last control.
			spa.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.008),(int)(rds*0.2)));
			myLayout.addView(spa);
		
		}
			
			}
			
}

/*
 * Builds the Android views that control lights: a panel with one column per channel holding
 * brightness up and down buttons, a level readout, an on/off bulb, a colour button and a settings
 * button, and a simpler strip that holds only on/off bulbs. Both builders read channel rows from
 * GlobalState.channelRows and keep only rows whose profile is 0 or the current profile. They find
 * the device's light command slots in MyAV.buttons by their type text, fill the placeholders in
 * those commands and pass them to addLightButton, which creates each button and attaches its touch
 * and click listeners. buildLightPanel can first add one row per bulb for a device that has an
 * ADDBULBS entry, and when screenScale is below 1 it splits the columns into ViewPager pages with
 * shortcut buttons. Each build method sets the activity and context fields, and addLightButton and
 * setButtonImage read them, so a build method must run before those helpers.
 */
package com.ixveren.myav.lights;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.ActionClickListener;
import com.ixveren.myav.listeners.LightTouchListener;
import com.ixveren.myav.listeners.PagerClickListener;
import com.ixveren.myav.listeners.PageViewController;
import com.ixveren.myav.listeners.HoldRepeatTouchListener;
import com.ixveren.myav.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LightPanelBuilder {

	/**
	 * Set at the start of both build methods; addLightButton hands it to every listener it
	 * creates.
	 */
	Activity activity;
	/**
	 * Also set by both build methods; addLightButton and setButtonImage build their views with it,
	 * so it must be set before either helper is called.
	 */
	Context context;
	/**
	 * buildLightPanel appends pager pages here. The adapter is made once per builder, and the
	 * method never clears it.
	 */
	ViewListPagerAdapter adapter= new ViewListPagerAdapter();
	
	/**
	 * Returns a horizontal layout whose rule-based params place it above the view with id
	 * aboveView. devicePos is passed on as the tint colour of the up and down buttons.
	 */
	public LinearLayout buildLightPanel(Activity activity2, Context context2, int aboveView, double scale, int devicePos, int hueProductId) {

		ViewPager viewPager=null;

		System.out.println("HUE="+hueProductId+" produ"+MyAV.devices[hueProductId][2]);
		this.context=context2;
		this.activity=activity2;
		
		// Product id whose command slots are currently cached in the topRel variables; 999 means
		// no scan has run yet.
		int deviceID=999;
		int numberOfChannels=GlobalState.channelRows.size();

		List<String> row;


		// When a device is given, its first ADDBULBS entry among button slots 0 to 19 gives its
		// bulb count. Each bulb gets a channel row named type-profile-number: type X, profile 2
		// and bulb 3 give X-2-3.
		if(hueProductId!=999){
			for (int d=0;d<20;d++){
				if (MyAV.buttons[hueProductId][2][d]!=null && (MyAV.buttons[hueProductId][2][d].equals("ADDBULBS")) ){
					// The bulb count is the command text of that slot; text that is not a number
					// throws NumberFormatException.
					int numberOfBulbs=Integer.parseInt(MyAV.buttons[hueProductId][0][d]);
					String bulbType=MyAV.devices[hueProductId][1];
					for (int lightnum=1;lightnum<numberOfBulbs+1;lightnum++){
						String lightName=bulbType+"-"+MyAV.currentProfile+"-"+lightnum;
						boolean exists=false;
						// Every existing row with the same name is re-pointed at this product id,
						// so rows that were made under another device id now follow this one.
						for(int ch=0;ch<numberOfChannels;ch++){
							row = new ArrayList<String>();
							row=GlobalState.channelRows.get(ch);
							if(row.get(0)!=null&& row.get(0).equals(lightName)){
								//bulb already listed
								row.set(2,""+hueProductId);
								GlobalState.channelRows.set(ch,row);
								exists=true;
							}
						}
						// A new row has 26 entries: 0 name, 1 type, 2 product id, 3 colour type, 6
						// level, 7 on state, 8 and 9 hue and saturation, 13 profile, 14 master id
						// 0, 15 reachable false, 16 bulb number, and 17 to 21 filled from device
						// commands below. Entry 7 is later read with Boolean.parseBoolean, which
						// yields true only for the text true.
						if (exists==false){//add channel from commands
							row = new ArrayList<String>();
							row.add(lightName);row.add(bulbType);row.add(""+hueProductId);row.add("DIMMABLE");row.add("BULB");row.add("1-32");row.add("0");row.add("on");
							row.add(null);row.add(null);row.add(null);row.add(null);row.add(null);
							row.add(""+MyAV.currentProfile);row.add("0");row.add("false");row.add(""+lightnum); row.add(null);row.add(null);row.add(null);row.add(null);row.add(null);row.add(null);row.add(null);row.add(null);row.add(null);

							// Scans up to 40 slots and stops at the first empty type. Each
							// matching command gets <lightnum> and <roomprofile> filled, and
							// <authcookie> from device field 38 when that field is set. A later
							// slot of the same type overwrites an earlier one.
							for (int hueB=0;hueB<40;hueB++){ //fill in the light commands for this bulb
								if(MyAV.buttons[hueProductId][2][hueB]==null)break;
								if (MyAV.buttons[hueProductId][2][hueB].equals("LIGHTON")){
									//turn on
									String LightOnCommand=MyAV.buttons[hueProductId][0][hueB].replace("<lightnum>", lightnum+"").replace("<roomprofile>",MyAV.currentProfile+"");
									if (MyAV.devices[hueProductId][38]!=null)
										LightOnCommand=LightOnCommand.replace("<authcookie>", MyAV.devices[hueProductId][38]);
									row.set(17, LightOnCommand);//LIGHT onCommand
								}
								if (MyAV.buttons[hueProductId][2][hueB].equals("LIGHTOFF")){
									//turn off
									String LightOnCommand=MyAV.buttons[hueProductId][0][hueB].replace("<lightnum>", lightnum+"").replace("<roomprofile>",MyAV.currentProfile+"");
									if (MyAV.devices[hueProductId][38]!=null)
										LightOnCommand=LightOnCommand.replace("<authcookie>", MyAV.devices[hueProductId][38]);
									row.set(18, LightOnCommand);
									// Entry 21 keeps field 5 of the LIGHTOFF slot alongside the
									// off command.
									row.set(21, MyAV.buttons[hueProductId][5][hueB]);
								}
								if (MyAV.buttons[hueProductId][2][hueB].equals("+LIGHTBRI")){
									//brightness up
									String LightOnCommand=MyAV.buttons[hueProductId][0][hueB].replace("<lightnum>", lightnum+"").replace("<roomprofile>",MyAV.currentProfile+"");
									if (MyAV.devices[hueProductId][38]!=null)
										LightOnCommand=LightOnCommand.replace("<authcookie>", MyAV.devices[hueProductId][38]);
									row.set(19, LightOnCommand);
								}
								if (MyAV.buttons[hueProductId][2][hueB].equals("+LIGHTBRIDOWN")){
									//brightness down
									String LightOnCommand=MyAV.buttons[hueProductId][0][hueB].replace("<lightnum>", lightnum+"").replace("<roomprofile>",MyAV.currentProfile+"");
									if (MyAV.devices[hueProductId][38]!=null)
										LightOnCommand=LightOnCommand.replace("<authcookie>", MyAV.devices[hueProductId][38]);
									row.set(20, LightOnCommand);
								}
							}
							System.out.println("HUE===="+"adding bulb="+lightName);
							// New rows go after the existing channels, which is why the channel
							// count is read again before the layout is built.
							GlobalState.channelRows.add(row);
						}
					}
					System.out.println("HUE===="+"numberofBulbs"+numberOfBulbs);
					// Only the first ADDBULBS entry is used.
					break;
				}
			}
		}

		//build the layout
		
		LinearLayout ll2 = new LinearLayout(context2);
		
		numberOfChannels=GlobalState.channelRows.size();//get the latest
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams params = null;
		LinearLayout.LayoutParams cp1 = null;

		LinearLayout ll3 = new LinearLayout(context2);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		ll3.setGravity(Gravity.CENTER);

		// Each column is 67 percent of the screen height tall, lowered to 62 percent below when a
		// pager is used.
		int height=(int) (MyAV.screenHeight*0.67);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// These RelativeLayout rules only take effect when the caller adds the result to a
		// RelativeLayout.
		params.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ABOVE, aboveView);
		ll2.setLayoutParams(params);

		//small screens use a pager
		if(MyAV.screenScale<1){ 
			height=(int) (MyAV.screenHeight*0.62);
			//add the pager
			viewPager= new ViewPager(context2);
			// The same id 50109 is written into the shortcut tags built after the loop.
			viewPager.setId(50109);
			viewPager.setOnPageChangeListener(new PageViewController(activity2, context2));
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height);
			viewPager.setLayoutParams(layoutParams);
		}

		int width=MyAV.screenWidth;
		// Columns may fill only 90 percent of the screen width when either side panel index is
		// set, that is, not 999; for example 1280 px becomes 1152 px.
		if (MyAV.firstPanelIndex!=999 || MyAV.secondPanelIndex!=999) width=(int) (width*0.9);

		// Each column is 13 percent of the screen height wide, for example 130 px on a 1000 px
		// tall screen; this width drives paging below.
		int widgetWidth=(int) (MyAV.screenHeight*0.13);
		
		float bulbSize=1f;
		float profileSize=1f;
		// Bulb and settings icons grow on small screens, and below 0.6 the second test replaces
		// the first pair of values.
		if(MyAV.screenScale<1) {
			bulbSize=2.5f;
			profileSize=2f;
		}
		if(MyAV.screenScale<0.6) {  bulbSize=2.3f; profileSize=1.7f;}//LARGER BULB

		// Fraction of the screen width used for the up and down buttons, multiplied by
		// profileSize.
		double vibShrink=0.08;
		if(MyAV.screenScale>1) vibShrink=0.06;

		//command indices: LIGHTON, +LIGHTBRIDOWN, +LIGHTHSV, LIGHTOFF, +LIGHTBRI
		int topRelSprLoop=9999,topRelSmrLoop=9999,topRelDidLoop=9999,topRelRenLoop=9999;
		// 9999 marks a slot that was not found; 100 is the step passed as amp when the device has
		// no +LIGHTBRI slot.
		int topRelenqLoop=9999;int topRelJulBriVal=100;
		// Base id for the level text. Each column uses this id and the next three, then the base
		// moves on by 13.
		int textViewID=70100;
		//now add lights per channel
		int widthUsed=0;int pageNum=0;


		// Builds one column per channel row that belongs to the current profile. In pager mode,
		// each pass also decides whether the current page is full.
		for (int ch=0;ch<numberOfChannels;ch++){
			
			List<Integer> intList = new ArrayList<Integer>();	//group channels
			
			row=GlobalState.channelRows.get(ch);

			LinearLayout ll = new LinearLayout(context2);
			ll.setOrientation(LinearLayout.VERTICAL);
			cp1 = new LinearLayout.LayoutParams(widgetWidth, height);
			ll.setLayoutParams(cp1);
			
			int profileNum=Integer.parseInt(row.get(13));
			int channelMasterID=Integer.parseInt(row.get(14));
			String hueColourType=row.get(3);
			// Rows with profile 0 show on every profile.
			if(profileNum==0||profileNum==MyAV.currentProfile){

				System.out.println("HUE==="+"profileNum"+profileNum);
				int productID=Integer.parseInt(row.get(2));
				// Command slot indices are cached across channels and only rescanned when the
				// product id changes, so rows of the same device must stay adjacent for the cache
				// to help; indices not found on a new device are reset to the 9999 default.
				if(deviceID!=productID){
					topRelSprLoop=9999;topRelSmrLoop=9999;topRelDidLoop=9999;topRelRenLoop=9999;topRelenqLoop=9999;topRelJulBriVal=100;
	
					//the commands only need to be looked up once per device
					for (int d=0;d<400;d++){
						System.out.println("HUE="+MyAV.buttons[productID][2][d]);
						if(MyAV.buttons[productID][2][d]==null){break;}
						if (MyAV.buttons[productID][2][d].equals("LIGHTON")){//ON
							topRelSprLoop=d;
						}
						
						if (MyAV.buttons[productID][2][d].equals("LIGHTOFF")){//OFF
							topRelRenLoop=d;
						}
						
						if (MyAV.buttons[productID][2][d].equals("+LIGHTBRI")){
							// Field 5 of the +LIGHTBRI slot is the step amount handed to every
							// button as amp, so it must be a number.
							topRelJulBriVal=Integer.parseInt(MyAV.buttons[productID][5][d]);
							topRelenqLoop=d;//up
						}
						
						if (MyAV.buttons[productID][2][d].equals("+LIGHTHSV")){
							topRelDidLoop=d;//colour
						}
						
						if (MyAV.buttons[productID][2][d].equals("+LIGHTBRIDOWN")){
							topRelSmrLoop=d;//down
						}
						
					}
					deviceID=productID;//lets keep track of when we change device
				}
				//-----------------------------------PUT BUTTON ON TABLE ROW

				int lightLevel=Integer.parseInt(row.get(6));
				Boolean lightOn=Boolean.parseBoolean(row.get(7)); //is light on or off
		
				// Master id 0 means the channel acts alone. Otherwise every row that shares its
				// master id and profile text, usually including this row, goes into the index list
				// that the buttons control together.
				if (channelMasterID==0){
					intList.add(ch);
				}else{
					for (int chl=0;chl<numberOfChannels;chl++){
						List<String> row2=GlobalState.channelRows.get(chl);
						if(row2.get(14).equals(""+channelMasterID)){
							//there are matching master ID
							if(row2.get(13).equals(""+profileNum)){
								//there are matching profiles
								//ADD TO THE LIST
								intList.add(chl);
							}
						}	
					}
				}

				// Both addresses come from field 3 of the cached device.
				String ip=MyAV.devices[deviceID][3];
				String ip2=MyAV.devices[deviceID][3];
			
				// The guard skips the channel unless the on, off and brightness slots were all
				// found; a missing colour slot falls back to a 360 hue range.
				if (MyAV.buttons.length>1 && topRelSprLoop!=9999 && topRelenqLoop!=9999 && topRelSmrLoop!=9999 && topRelRenLoop!=9999 && MyAV.buttons[deviceID][0][topRelSprLoop]!=null){
					// Placeholders are filled from the bulb number at row entry 16, the device
					// address and the current profile. SrpProfile is the on command, given to
					// every button as RC5.
					String SrpProfile=MyAV.buttons[deviceID][0][topRelSprLoop].replace("<lightnum>", row.get(16)).replace("<controlip>", ip).replace("<roomprofile>",MyAV.currentProfile+"");
					if (MyAV.devices[deviceID][38]!=null)
						SrpProfile=SrpProfile.replace("<authcookie>", MyAV.devices[deviceID][38]);
					
					String upCommand=MyAV.buttons[deviceID][0][topRelenqLoop].replace("<lightnum>", row.get(16)).replace("<controlip>", ip).replace("<roomprofile>",MyAV.currentProfile+"");
					if (MyAV.devices[deviceID][38]!=null)
						upCommand=upCommand.replace("<authcookie>", MyAV.devices[deviceID][38]);
					// The up and down buttons are 15.5 percent of the screen height tall.
					float volButtonHeight = 0.155f;
										
					// The up button shows the label + and uses the +LIGHTBRI slot; holding it is
					// handled by a repeat listener inside addLightButton.
					addLightButton(0, deviceID, ll, "btn_vol0", "TEXT:+", "UP", ip, ip2, upCommand,"" , "", topRelJulBriVal, topRelenqLoop, SrpProfile, intList, volButtonHeight, MyAV.screenWidth*vibShrink*profileSize, 0.5, 0,devicePos,0,1f,textViewID,ch);

					// The level readout takes the column's base id, and the same id is passed to
					// the up and down buttons' listeners.
					TextView sProgressText = new TextView(context2);
					sProgressText.setId(textViewID);
					sProgressText.setTypeface(MyAV.dotMatrixFont, Typeface.NORMAL);
					sProgressText.setTextColor(0xff1ab4f4);//blue
					int textSize1=(int) (MyAV.screenHeight*0.059);
					sProgressText.setText(""+lightLevel);
					LinearLayout llv2 = new LinearLayout(context2);
					if (MyAV.screenScale<1)
						textSize1=(int) (MyAV.screenHeight*0.038);
					LinearLayout.LayoutParams slayoutParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int) (MyAV.screenHeight*0.04));
					llv2.setLayoutParams(slayoutParams);
					// Text is drawn at 72 percent of textSize1. On a 1000 px tall screen that is
					// 59 px scaled to 42 px, or 38 px scaled to 27 px on small screens.
					sProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize1*0.72));
					sProgressText.setGravity(Gravity.CENTER);
					llv2.addView(sProgressText);
					llv2.setGravity(Gravity.CENTER);
					llv2.setPadding(0, 0, 0, (int) (MyAV.screenHeight*0.006));
					ll.addView(llv2);
					// Same placeholders as the up command. The down button reuses the btn_vol0
					// image with rotation 180 to flip it.
					String downCommand=MyAV.buttons[deviceID][0][topRelSmrLoop].replace("<lightnum>", row.get(16)).replace("<roomprofile>", MyAV.currentProfile+"");
					downCommand=downCommand.replace("<controlip>", ip);
					if (MyAV.devices[deviceID][38]!=null)
						downCommand=downCommand.replace("<authcookie>", MyAV.devices[deviceID][38]);
					//add the down button
					addLightButton(180, deviceID, ll, "btn_vol0", "TEXT:-", "DOWN", ip, ip2, downCommand, "", "", topRelJulBriVal, topRelSmrLoop, SrpProfile,intList,volButtonHeight ,MyAV.screenWidth*vibShrink*profileSize, 0.5,0,devicePos,0,1f,textViewID,ch);

					String offCommand=MyAV.buttons[deviceID][0][topRelRenLoop].replace("<lightnum>", row.get(16)).replace("<controlip>", ip).replace("<roomprofile>",MyAV.currentProfile+"");
					if (MyAV.devices[deviceID][38]!=null)
						offCommand=offCommand.replace("<authcookie>", MyAV.devices[deviceID][38]);
					String keyColour=row.get(8);
					String keySat=row.get(9);
					int colour=-1;
					int colourKeySat=1;
					// The hue at entry 8 is scaled from the device's hue range, field 4 of the
					// colour slot, to degrees; 32768 with range 65536 gives 180. Saturation and
					// value both take entry 9, or 1 when it is null.
					if (keyColour!=null){
						if (keySat!=null)colourKeySat=Integer.parseInt(keySat); 
						float keyHue=Integer.parseInt(keyColour);
						//hue range of the device, 360 if not given
						int hueRange=360;
						if (topRelDidLoop!=9999 && MyAV.buttons[deviceID][4][topRelDidLoop]!=null)
							hueRange=Integer.parseInt(MyAV.buttons[deviceID][4][topRelDidLoop]);
						float newkeyColour=keyHue/hueRange*360;
						float[] hsvColour=new float[] {newkeyColour,colourKeySat,colourKeySat};
						colour=Color.HSVToColor(hsvColour);
					}
					String onOffImage="lighton";
					float buttonTrans=1;
					// When the light is on, opacity is level over 255 with a floor of 0.3, so 204
					// gives 0.8 and 51 gives 0.3. When off, the bulb uses the lightoff image, full
					// opacity and colour -1, which is white and leaves the image unchanged under
					// the multiply tint.
					if (lightOn==true){
						buttonTrans=lightLevel/(float)255;
						if(buttonTrans<0.3){ buttonTrans=0.3f;}
					}else{
						onOffImage="lightoff";
						colour=-1;
						buttonTrans=1;
					
					}
					// The bulb gets the off, up and down commands and the LIGHTON slot index; its
					// id is base+1.
					addLightButton(0, deviceID, ll, onOffImage, "", "ONOFF", ip, ip2, offCommand, upCommand, downCommand, topRelJulBriVal, topRelSprLoop, SrpProfile, intList,0.09f ,MyAV.screenWidth*0.05*bulbSize, 0.5,0, colour,0,buttonTrans,textViewID+1,ch);
					
					//******************************
					LinearLayout llv4 = new LinearLayout(context2);
					LinearLayout.LayoutParams blayoutParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					// Spacer 1 percent of the screen wide and 1.5 percent tall; only this second
					// params object is applied.
					blayoutParams=new LinearLayout.LayoutParams((int) (MyAV.screenWidth*0.01),(int) (MyAV.screenHeight*0.015));
					llv4.setLayoutParams(blayoutParams);
					ll.addView(llv4);
					//**************************
					
					String c="blank";
					String colorClick="NO";
					// Only COLOUR rows get the rgb image and a CLICK action. Other rows get a
					// blank image named NO, which addLightButton gives no listener.
					if (hueColourType.equals("COLOUR")){
						c="rgb";
						colorClick="CLICKCOLOURPICKER";
					}
					// The colour button receives the +LIGHTHSV slot index, which stays 9999 when
					// the device has none.
					addLightButton(0, deviceID, ll, c, "", colorClick, ip, ip2, offCommand, upCommand, downCommand, topRelJulBriVal, topRelDidLoop, SrpProfile, intList,0.065f ,MyAV.screenWidth*0.04*bulbSize, 0.4, 0,0,0,1,textViewID+2,ch);
					
					//only for lightsettings
					LinearLayout llv6 = new LinearLayout(context2);
					LinearLayout.LayoutParams elayoutParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					elayoutParams=new LinearLayout.LayoutParams((int) (MyAV.screenWidth*0.01),(int) (MyAV.screenHeight*0.015));
					llv6.setLayoutParams(elayoutParams);
					ll.addView(llv6);
					//**************************
					
					addLightButton(0, deviceID, ll, "setup", "", "CLICKLIGHTSETTINGS", ip, ip2, offCommand, upCommand, downCommand,topRelJulBriVal,topRelDidLoop,SrpProfile,intList,0.06f ,MyAV.screenWidth*0.04*bulbSize,0.4,0,-1,0,1,textViewID+3,ch);
					
					// The base moves by 13 even though a column sets only four ids, base to
					// base+3.
					textViewID=textViewID+13;
					// Only columns that are actually drawn add to the width counted for paging.
					widthUsed=widthUsed+widgetWidth;
					ll3.addView(ll);
				}
			}
			
			// Columns gather in ll3 until one more would pass the width or the last channel is
			// reached; ll3 then becomes a page tagged cust<page>1. With width 720 and 130 px
			// columns, a page holds five columns, since 650 plus 130 passes 720. The test runs for
			// skipped channels too, and the last channel always closes a page.
			if(viewPager!=null){
				if(widthUsed+widgetWidth<=width && ch!=(numberOfChannels-1)){
					//keep adding until page is full or end of loop
					continue;
				}
				ll3.setTag("cust"+pageNum+""+1);
				adapter.addPage(ll3);
				ll3 = new LinearLayout(context2);
				ll3.setOrientation(LinearLayout.HORIZONTAL);
				ll3.setGravity(Gravity.CENTER);
				pageNum++; widthUsed=0;
				//*****************************************************************************
			}	
		}
				
		// If the activity has a view with id 50112, one shortcut per tagged page is added there.
		// The current page's shortcut is opaque and the others are at 70 percent.
		if(MyAV.screenScale<1) { 	
			ll2.addView(viewPager);
			viewPager.setAdapter(adapter);
			int totalPageCount = adapter.getCount();
			LinearLayout buttonLayout=(LinearLayout) activity2.findViewById(50112);
			if (buttonLayout!=null){
				int currentPage=viewPager.getCurrentItem();
				for(int page=0;page<totalPageCount;page++){
					View viewPage= adapter.getPage(page);
					if (viewPage!=null){
						String topButtonName=(String) viewPage.getTag();
						System.out.println("HUE===tag=="+topButtonName);
						if (topButtonName!=null){
							LinearLayout b = new LinearLayout(activity2);
							b.setBackgroundColor(Color.CYAN);
							// For the first page the tag is SHORTCUT-50109-cust01, combining the
							// pager id and the page tag.
							b.setTag("SHORTCUT-"+50109+"-"+topButtonName);
							if (page!=currentPage){
								b.setAlpha(0.7f);
							}else{
								b.setAlpha(1);
							}
							// Every custom page uses the same shortcut_cust image.
							if(topButtonName.startsWith("cust")) topButtonName="cust";
							setButtonImage(b, "shortcut_"+topButtonName, 0);
							b.setContentDescription("999");
							b.setOnClickListener(new PagerClickListener(activity2));
							TableRow.LayoutParams layoutParams = new TableRow.LayoutParams((int) (MyAV.screenHeight*0.06),(int) (MyAV.screenHeight*0.06));
							b.setLayoutParams(layoutParams);
							buttonLayout.addView(b);
							LinearLayout space = new LinearLayout(activity2);
							TableRow.LayoutParams sp = new TableRow.LayoutParams((int) (MyAV.screenHeight*0.01),(int) (MyAV.screenHeight*0.05));
							space.setLayoutParams(sp);
							buttonLayout.addView(space);
						}
					}
				}
			}
		}else {  ll2.addView(ll3);}
	
		return ll2;
		
	}
	
	/**
	 * Builds a row of on/off bulbs, one for each reachable channel of the current profile or
	 * profile 0 that has a bulb number. Each bulb is sized, tinted and faded like the panel's
	 * bulb.
	 */
	public LinearLayout buildLightList(Activity activity2, Context context2) {
		this.context=context2;
		this.activity=activity2;

		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setGravity(Gravity.CENTER_HORIZONTAL);
		float bulbSize=1f;
		if(MyAV.screenScale<1) {
			bulbSize=2.5f;
		}
		if(MyAV.screenScale<0.6) {  bulbSize=2.3f;}//LARGER BULB
	
		int deviceID,channelMasterID,profileNum;
		//command indices: LIGHTON, +LIGHTBRIDOWN, LIGHTOFF, +LIGHTBRI
		int topRelSprLoop=9999,topRelDidLoop=9999,topRelRenLoop=9999;
		int topRelenqLoop=9999;int topRelJulBriVal=100;

		int textViewID=70100;

		//now add lights per channel
		for (int channel=0;channel<GlobalState.channelRows.size();channel++){
			List<Integer> intList = new ArrayList<Integer>();
			List<String> row= GlobalState.channelRows.get(channel);
			
			profileNum=Integer.parseInt(row.get(13));
			channelMasterID=Integer.parseInt(row.get(14));
			boolean isReachable= Boolean.parseBoolean(row.get(15));
			String lightNum=row.get(16);

			//GET ONLY CHANNELS ON CURRENT PROFILE
			if (profileNum==0 || profileNum==MyAV.currentProfile){
				if(isReachable==true && lightNum!=null){
	
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					deviceID=Integer.parseInt(row.get(2));
					// Unlike the panel, command slots are rescanned for every channel. Here
					// topRelDidLoop holds the +LIGHTBRIDOWN slot rather than a colour slot.
					topRelSprLoop=9999;topRelDidLoop=9999;topRelRenLoop=9999;topRelenqLoop=9999;topRelJulBriVal=100;
					//search for the commands on the device
					for (int d=0;d<400;d++){
						if(MyAV.buttons[deviceID][2][d]==null){break;}
						if (MyAV.buttons[deviceID][2][d].equals("LIGHTON")){
							topRelSprLoop=d;		//ON	
						}
						if (MyAV.buttons[deviceID][2][d].equals("LIGHTOFF")){
							topRelRenLoop=d;	//OFF
						}
						if (MyAV.buttons[deviceID][2][d].equals("+LIGHTBRI")){
							topRelJulBriVal=Integer.parseInt(MyAV.buttons[deviceID][5][d]);
							topRelenqLoop=d;	//UP
						}
						if (MyAV.buttons[deviceID][2][d].equals("+LIGHTBRIDOWN")){
							topRelDidLoop=d;	//DOWN
						}
					}
					// The 9999 marker exceeds the 400-slot limit. Returning here drops every later
					// channel but keeps the bulbs already added.
					if(topRelSprLoop>400){ //no LIGHTON command found, stop building
						return ll2; 
					}
					// A device without the brightness or off commands is skipped.
					if(topRelenqLoop>400 || topRelDidLoop>400 || topRelRenLoop>400) continue;
					
					
					int lightLevel=Integer.parseInt(row.get(6));
					Boolean lightOn=Boolean.parseBoolean(row.get(7)); //is light on or off
			
					
					if (channelMasterID==0){
						intList.add(channel);
					}else{
						for (int chl=0;chl<GlobalState.channelRows.size();chl++){
							List<String> row2=GlobalState.channelRows.get(chl);
							if(row2.get(14).equals(""+channelMasterID)){
								//there are matching master ID
								if(row2.get(13).equals(""+profileNum)){
								//there are matching profiles
								//ADD TO THE LIST
									intList.add(chl);
								}
							}	
						}
					}
					
					String ip=MyAV.devices[deviceID][3];
					String ip2=MyAV.devices[deviceID][3];   
					
					// These commands fill <lightnum>, <controlip> and <authcookie>, but not
					// <roomprofile>.
					String SrpProfile=MyAV.buttons[deviceID][0][topRelSprLoop].replace("<lightnum>", lightNum).replace("<controlip>", ip);
					if (MyAV.devices[deviceID][38]!=null)
						SrpProfile=SrpProfile.replace("<authcookie>", MyAV.devices[deviceID][38]);
					
					String RC=MyAV.buttons[deviceID][0][topRelenqLoop].replace("<lightnum>", row.get(16)).replace("<controlip>", ip);
					if (MyAV.devices[deviceID][38]!=null)
						RC=RC.replace("<authcookie>", MyAV.devices[deviceID][38]);
							
					String RC3=MyAV.buttons[deviceID][0][topRelDidLoop].replace("<lightnum>", row.get(16)).replace("<controlip>",ip);
					if (MyAV.devices[deviceID][38]!=null)
						RC3=RC3.replace("<authcookie>", MyAV.devices[deviceID][38]);
					
					String onOffImage="lighton";
					if (lightOn==false){
						onOffImage="lightoff";
					}
					
										
					String RC2=MyAV.buttons[deviceID][0][topRelRenLoop].replace("<lightnum>", lightNum).replace("<controlip>", ip);
					if (MyAV.devices[deviceID][38]!=null)
						RC2=RC2.replace("<authcookie>", MyAV.devices[deviceID][38]);
	
					String keyColour=row.get(8);
					String keySat=row.get(9);
					int colour=-1;
					int colourKeySat=1;
					if (keyColour!=null){
						if (keySat!=null)colourKeySat=Integer.parseInt(keySat); 
						// The hue range comes from row entry 23 here, or 360 when it is null; a
						// hue of 100 with range 200 gives 180 degrees.
						float newkeyColour=(((float)Integer.parseInt(keyColour)/(row.get(23)!=null?Integer.parseInt(row.get(23)):360))*360);
						float[] hsvColour=new float[] {newkeyColour,colourKeySat,colourKeySat};
						colour=Color.HSVToColor(hsvColour);
					}
					
					float buttonTrans=1;
					if (lightOn==true){
						buttonTrans=lightLevel/(float)255;
						if(buttonTrans<0.3){
							buttonTrans=0.3f;
						}
					}else{
						colour=-1;
						buttonTrans=1;
					}
	
			
					// Argument order matches the panel's bulb: off command first, then the up and
					// down commands.
					addLightButton(0, deviceID, ll, onOffImage, "", "ONOFF", ip, ip2, RC2, RC, RC3, topRelJulBriVal, topRelSprLoop, SrpProfile, intList,0.09f ,MyAV.screenWidth*0.05*bulbSize, 0.5, 0,colour,0,buttonTrans,textViewID+1,channel);
					ll2.addView(ll);
					
					// Ids step by 11 per bulb, and only base+1 is set.
					textViewID=textViewID+11;
				}
			}
		}
		
		return ll2;
		
	}
	
	/**
	 * Loads images/<name>.png under MyAV.resourcePath and sets it as the view's background. A null
	 * view is ignored, and rotation 0 leaves the current rotation unchanged.
	 */
	protected void setButtonImage(View view,String buttonName,int rotation){
		if (view!=null){
			Bitmap src = MyAV.loadBitmap(buttonName, MyAV.resourcePath+"images/"+buttonName+".png");
			Drawable d =  new BitmapDrawable(src);
			if (rotation!=0) view.setRotation(rotation);
			view.setBackgroundDrawable(d);
		}
	}
	
	/**
	 * Builds one button as a RelativeLayout with a bitmap background, adds it to linearLayout and
	 * returns its generated id. RC, RC2 and RC3 are commands handed to the listeners, RC4 a
	 * command slot index, RC5 the on command in both builders, amp the step, and channels the row
	 * indices the button acts on.
	 */
	protected int[] addLightButton(int rotation,int deviceID,LinearLayout linearLayout, String imageName, String buttonText, String buttonName, String ip, String controlSystemIP, String RC, String RC2, String RC3, int amp, int RC4, String RC5, List<Integer> channels, double heightScale, double width, double textScaleWidth, double textScaleHeight, int vibeColor, int textVibeColor, float transparency,int textViewID,int position) {

		RelativeLayout imageLayout= new RelativeLayout(context);
		int imageLayoutid=0;

		// Each button takes one id from the shared MyAV.lastViewId counter, even when textViewID
		// is used as its id instead.
		MyAV.lastViewId++; imageLayoutid=MyAV.lastViewId;
					
		if(textViewID!=0){
			imageLayout.setId(textViewID);
		}else{
			imageLayout.setId(imageLayoutid);
		}
		
		imageLayout.setTag(buttonName);
		
		Bitmap src = MyAV.loadBitmap(imageName, MyAV.resourcePath+"images/"+imageName+".png");
		
		Drawable d =  new BitmapDrawable(src);
		
		// A tint of 0 is skipped. -1 is white, which leaves the image unchanged under MULTIPLY.
		if (vibeColor!=0)
			d.setColorFilter(vibeColor, PorterDuff.Mode.MULTIPLY);
		
		imageLayout.setBackgroundDrawable(d);

		// UP and DOWN get a hold-repeat listener and always the generated id, which leaves
		// textViewID to the level text. ONOFF gets a single LightTouchListener that handles click,
		// long click and touch.
		if(buttonName.equals("UP")||buttonName.equals("DOWN")){
			imageLayout.setOnTouchListener(new HoldRepeatTouchListener(activity,context,channels,textViewID,amp,RC4));
			imageLayout.setId(imageLayoutid);
		}else if(buttonName.equals("UP")||buttonName.equals("ONOFF")){
			imageLayout.setContentDescription("U");
			LightTouchListener mycustomclicklistener = new LightTouchListener(activity,context,"",deviceID,RC,RC2,RC3,controlSystemIP,RC4,position,RC5,textViewID,amp,channels);
			imageLayout.setOnLongClickListener(mycustomclicklistener);
			imageLayout.setOnClickListener(mycustomclicklistener);
			imageLayout.setOnTouchListener(mycustomclicklistener);
		}
	
		// Any name starting with CLICK gets an ActionClickListener and is made opaque. channels
		// must not be empty, because its first entry is passed on.
		if(buttonName.startsWith("CLICK")){
			imageLayout.setOnClickListener(new ActionClickListener(activity,context,"",deviceID,RC,controlSystemIP,RC4,channels.get(0),RC5,textViewID,channels));
			transparency=1f;
		}
		//TRANSPARENCY
		imageLayout.setAlpha(transparency);
		//********************
		
		if(imageName.startsWith("btn_rectmenu")){  
			imageLayout.setLongClickable(true);
			imageLayout.setTag(buttonName);
			imageLayout.setContentDescription(deviceID+"%-%"+1000);
		}
		
		// Rotations of 90 and 270 are not applied.
		if(rotation!=90 && rotation!=270) imageLayout.setRotation(rotation);
			
		RelativeLayout imageLayoutText= new RelativeLayout(context);				
		MyAV.lastViewId++;
		imageLayoutText.setId(MyAV.lastViewId);
		imageLayoutText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		imageLayoutText.setGravity(Gravity.CENTER);
		
		// A textScaleWidth of 0 makes the button fill the width; otherwise it is width pixels
		// wide. Height is always heightScale times the screen height.
		if (textScaleWidth==0){
			imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int) (MyAV.screenHeight*heightScale)));	
		}else{
			imageLayout.setLayoutParams(new LinearLayout.LayoutParams((int) width,(int) (MyAV.screenHeight*heightScale)));
		}
	
	
		
		imageLayout.addView(imageLayoutText);
		if(buttonText!=null){
			// Labels come as TEXT:label or TEXT:label:colour. TEXT:+ gives the label +, and
			// TEXT:+:#000000 also sets the text colour through Color.parseColor.
			if (buttonText.startsWith("TEXT:")){
				
				if(!buttonName.equals("blank")){
					TextView tv = new TextView(context);
					tv.setTypeface(MyAV.mainFont, Typeface.NORMAL);
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.CENTER);
					if (buttonText.contains("IMG:")){
						buttonText.replace("TEXT:", "");
						
					}else{
					
					String[] textSplit=buttonText.split(":");
	
					String label=textSplit[1];
					// The starting text size is half the button width.
					int textSize=(int) ((width)*0.5);
					if (textSplit.length>2){
						tv.setTextColor(Color.parseColor(textSplit[2]));
					}
					
					if (label!=null && label.startsWith("IMG:")){
						String[] textSplitQ=label.split(":");
						imageName=textSplitQ[1];
						LinearLayout imageQueueText11= new LinearLayout(context);
						MyAV.lastViewId++;
						imageQueueText11.setId(MyAV.lastViewId);
						
						Bitmap cm = MyAV.loadBitmap(imageName, MyAV.resourcePath+"images/"+imageName+".png");
						if(cm!=null){
							Drawable image_button = new BitmapDrawable(cm);
							if (textVibeColor!=0)
								image_button.setColorFilter(textVibeColor, PorterDuff.Mode.MULTIPLY);
							imageQueueText11.setBackgroundDrawable(image_button);
							
							double W_newQOrg = cm.getWidth(); double H_newQOrg = cm.getHeight();W_newQOrg = W_newQOrg/H_newQOrg;
							
							imageQueueText11.setLayoutParams(new LinearLayout.LayoutParams((int) (MyAV.screenHeight*heightScale*textScaleWidth*W_newQOrg),(int) ((MyAV.screenHeight*heightScale*textScaleWidth))));									
							imageLayoutText.addView(imageQueueText11);
							imageQueueText11.setGravity(Gravity.CENTER);
						}

						
					}else{
						int buttonTextSize=label.length();
						
						// Text taller than the button is cut to 70 percent of the button height;
						// otherwise it shrinks with label length. Width 102 gives 51 px, which
						// stays 51 for +, while a three-character label becomes 25 and then 16.
						// Labels longer than 4, 6 and 8 characters shrink by a further factor of
						// 1.1 at each step.
						if (textSize>MyAV.screenHeight*heightScale){
							textSize=(int) ((MyAV.screenHeight*heightScale)*0.7);//70 % of the height of the button
						}else{
							if (buttonTextSize>1)textSize=(int) (textSize/2);
							if (buttonTextSize>2)textSize=(int) (textSize/1.5);
						}
						if (buttonTextSize>4)textSize=(int) (textSize/1.1);
						if (buttonTextSize>6)textSize=(int) (textSize/1.1);
						if (buttonTextSize>8)textSize=(int) (textSize/1.1);
						// A positive textScaleHeight scales the final size.
						if (textScaleHeight>0)textSize=(int) (textSize*textScaleHeight);
							
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						
						tv.setText(""+label);
						
						MyAV.lastViewId++;
						tv.setId(MyAV.lastViewId);
						
						imageLayoutText.addView(tv);
						// The label text becomes the image name, so an image is added behind the
						// text only if a bitmap with that name loads.
						imageName=buttonText;
					}
		
					if (imageName!=null){

						LinearLayout imageText11= new LinearLayout(context);
						MyAV.lastViewId++;
						imageText11.setId(MyAV.lastViewId);
						
						Bitmap cm = MyAV.loadBitmap(imageName, MyAV.resourcePath+"images/"+imageName+".png");
						if (cm!=null){
							Drawable image_button = new BitmapDrawable(cm);
							
							if (textVibeColor!=0)
								image_button.setColorFilter(textVibeColor, PorterDuff.Mode.MULTIPLY);
							imageText11.setBackgroundDrawable(image_button);
							
							double W_newOrg = cm.getWidth(); double H_newOrg = cm.getHeight();W_newOrg = W_newOrg/H_newOrg;
							
							// The image keeps its aspect ratio: its height is heightScale times
							// textScaleWidth times the screen height, and its width is that height
							// times the bitmap's width over its height.
							imageText11.setLayoutParams(new LinearLayout.LayoutParams((int) (MyAV.screenHeight*heightScale*textScaleWidth*W_newOrg),(int) ((MyAV.screenHeight*heightScale*textScaleWidth))));									
							imageLayoutText.addView(imageText11);
							imageText11.setGravity(Gravity.CENTER);
						}
					}
					}
				}
			}
		}
			

			
		linearLayout.addView(imageLayout);
		linearLayout.setGravity(Gravity.CENTER);
		int buttonPos=1000;
		// Index 0 is the generated id, even when the button took textViewID as its id; index 1 is
		// always 1000.
		int arr[] = new int[2];arr[0]=imageLayoutid;arr[1]=buttonPos;
		return arr;
	}
}

/*
 * Builds a settings panel for device number c as a tree of Android views, reading every value from
 * the static tables and fields in MyAV, and shows it as a full-screen overlay on the activity's
 * main layout. The panel is built top to bottom. A white header holds the logo, name and
 * addresses. After it come profiles, zone choice, and then either the DLNA/NET control options or
 * the HDMI, channel filter, advanced settings and power sections. Each selectable option is a
 * RadioButton or rounded button whose tag holds a command string such as "ZONE-2" and whose
 * content description holds c as text. Each one gets a ClickState click listener. Sizes scale with
 * screen height, so the panel is built fresh on each call, and touching the overlay goes to an
 * OverlayDismissListener that is given this instance.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.data.DialogStore;
import com.ixveren.myav.dialog.LayoutBuilder;
import com.ixveren.myav.dialog.LogoLoader;
import com.ixveren.myav.dialog.ProfileListDialog;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.ui.threading.ImageBackgroundSetter;
import com.ixveren.myav.ui.RoundRectLabelView;
import com.ixveren.myav.ui.RoundRectView;
import com.ixveren.myav_pana_trial.R;

import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own; everything the panel shows comes from MyAV and from the views created
 * in showDeviceSettings.
 */
public class DeviceSettingsDialog {
	
	public DeviceSettingsDialog() {

	}

	//settings dialog for a device, incl. DLNA control server and connectivity mode
	public void showDeviceSettings(Activity activity,final Context context,int c){

		// showDeviceSettings starts by deriving a base width from screen height. A scale below 1.0
		// also passes the 1.5 test, so the second branch overrides the first. With height 1080:
		// scale 2.0 gives 1080, scale 1.2 gives 864, and scale 0.9 gives 540.
		int layoutwidth =MyAV.screenHeight;
		if (MyAV.screenScale <1.5){
			layoutwidth=(int)((double)MyAV.screenHeight*0.8);
		}

		if (MyAV.screenScale <1.0){
			layoutwidth=(int)((double)MyAV.screenHeight*0.5);
		}

		// Text sizes and paddings are fixed fractions of the base width, used as raw pixels. For
		// example, 864 * 0.038 = 32.8, which truncates to 32 px for the heading.
		int largetextsize = (int)((double)layoutwidth*0.038);
		int smalltextsize = (int)((double)layoutwidth*0.021);
		int smallestpad = (int)((double)layoutwidth*0.007);
		int mediumtextsize = (int)((double)layoutwidth*0.028);
		int mediumpadding = (int)((double)layoutwidth*0.024);

		// Button size for the rounded action buttons comes from screen width and height, not from
		// the base width. For example, width 1920 gives 480 px, or 960 px on small-scale screens.
		int buttwidth=(int)(MyAV.screenWidth*0.25);
		int butthight=(int)(MyAV.screenHeight*0.1);
		if (MyAV.screenScale<1.0){	
			buttwidth=(int)(MyAV.screenWidth*0.5);
			butthight=(int)(MyAV.screenHeight*0.08);
		}
		
		//main container for settings dialog, contains scrollview
		//settings layout
		ScrollView s = new ScrollView(context);
		// Keeps the scrollbar visible so the user can tell the panel scrolls.
		s.setScrollbarFadingEnabled(false);
		// The vertical column that receives every section in the order the code below adds them.
		LinearLayout le = new LinearLayout(context);
		le.setOrientation(LinearLayout.VERTICAL);

		// White header row, with an optional remote logo on the left and a text column on the
		// right.
		LinearLayout hName = new LinearLayout(context);
		hName.setBackgroundColor(Color.WHITE);

		//if logo available show it
		if (MyAV.devices[c][24]!=null && MyAV.devices[c][24].contains("http")){

			LinearLayout hLogo = new LinearLayout(context);
			// The same id is passed to loadLogo below, so the two values must stay equal for the
			// logo to reach this placeholder.
			hLogo.setId(69999);

			// Gives the placeholder a "blank" background first; the logo is loaded afterwards by
			// LogoLoader.
			new ImageBackgroundSetter().setImageBackground(activity, context,hLogo, "blank",0);

			hName.addView(hLogo);

			LogoLoader logosl = new LogoLoader();
			logosl.loadLogo(activity, context,MyAV.devices[c][24],69999);
		}

		LinearLayout lSettings = new LinearLayout(context);

		lSettings.setOrientation(LinearLayout.VERTICAL);
		//Main Settings heading for device
		String settingsstr= MyAV.devices[c][17]+" "+new DialogStore().lookupText("dialog_settings")+" ";

		TextView tSettings = new TextView(context);
		tSettings.setText(settingsstr);
		tSettings.setTypeface(MyAV.mainFont, Typeface.NORMAL);
		tSettings.setTextColor(Color.BLACK);
		tSettings.setTextSize(TypedValue.COMPLEX_UNIT_PX,largetextsize);

		lSettings.addView(tSettings);
		//Device name
		LinearLayout h = new LinearLayout(context);
		h.setOrientation(LinearLayout.HORIZONTAL);

		ImageView iv = new ImageView(context);
		
		// The brand key comes from column 0, lowercased with Locale.US so file names match on any
		// device locale. It stays empty when column 0 is null.
		String devicelogo = "";
		if (MyAV.devices[c][0]!=null){
			devicelogo=MyAV.devices[c][0].toLowerCase(Locale.US);
		}

		// Looks up images/<key>.png under the resource path. A null result selects the text-only
		// branch below.
		Bitmap logobitmap =  MyAV.loadBitmap(devicelogo,MyAV.resourcePath+"images/"+ devicelogo+".png");

		TextView tDevicename = new TextView(context);
		tDevicename.setTypeface(MyAV.mainFont, Typeface.NORMAL);
		tDevicename.setTextColor(Color.BLACK);

		//if short name supplied show short name rather than devicename
		String devicename=MyAV.devices[c][1];
		// Column 47 replaces the name only when the name in column 1 contains "%" or "_" and
		// column 47 is set.
		if (MyAV.devices[c][1]!=null  && MyAV.devices[c][47] != null && (MyAV.devices[c][1].contains("%")|| MyAV.devices[c][1].contains("_") )) {
			devicename=MyAV.devices[c][47];
		}
	
		//show logo
		if (logobitmap != null){			
			iv.setBackgroundDrawable(new BitmapDrawable(logobitmap));
			// The logo height is 3% of the base width and the width keeps the bitmap's aspect
			// ratio. For a 200x100 bitmap with base width 864, the height is 25.92 and the ratio
			// is 2.0, giving params of 51 x 25 px.
			double buttonheight = (double)layoutwidth*0.03;
			int hs = logobitmap.getWidth();
			int vs = logobitmap.getHeight();
			double logowp = (double)hs/(double)vs;
			int buttonwidth=(int)(logowp*buttonheight);
			TableRow.LayoutParams lp = new TableRow.LayoutParams(buttonwidth,(int)buttonheight);
			iv.setLayoutParams(lp);
			h.addView(iv);
			// With a logo shown, a leading space separates it from the name. Without one, the
			// brand text from column 0 is used as a prefix instead.
			devicename=" "+devicename;
		}
		else{
			devicename=MyAV.devices[c][0]+" "+devicename;
		}
		
		tDevicename.setText(devicename);
		tDevicename.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		tDevicename.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)layoutwidth*0.03));

		h.addView(tDevicename);			
		h.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		lSettings.addView(h);

		//add ip,mac,serial number
		TextView settingslabel = new TextView(context);
		settingslabel.setTextColor(Color.BLACK);
		//IP address,MAC, Serial   
		settingslabel.setText("IP = "+MyAV.devices[c][3]+"   MAC ="+MyAV.devices[c][31]+" Serial="+MyAV.devices[c][50]);
		//more details in debug mode or test builds
		if (MyAV.debugMode ==1 || MyAV.versionName.contains("test")){
			settingslabel.setText(settingslabel.getText().toString()+ "\n"+MyAV.devices[c][25]+"\n"+MyAV.devices[c][23]);
		}		
		settingslabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,smalltextsize);

		lSettings.addView(settingslabel);
		
		lSettings.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		hName.addView(lSettings);
		// The header is added first, so it always sits at the top of the scrolling column.
		le.addView(hName);

		//show profiles unless the device type contains "-"
		if (MyAV.devices[c][17] !=null && !MyAV.devices[c][17].contains("-") ){

			ProfileListDialog pd = new ProfileListDialog();

			pd.showProfiles(activity,context,layoutwidth,le,c);

		}
		//zones buttons
		if ( MyAV.devices[c][2]!=null && MyAV.devices[c][2].equals("AVR")  && MyAV.devices[c][12]!= null){

			int zones = Integer.parseInt(MyAV.devices[c][12]);
			if (zones >1) {

				RadioGroup radioGroup1 = new RadioGroup(context); 
				radioGroup1.setOrientation(RadioGroup.HORIZONTAL);
				TextView z = new TextView(context);
				z.setText("Zone ");
				z.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				z.setTextColor(Color.WHITE);
				z.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)layoutwidth*0.033));
				radioGroup1.addView(z);
				new RadioButton(context);

				// Creates one button per zone, numbered from 1, with tags ZONE-1 to ZONE-n. For
				// example, zones = 3 gives three buttons. The button whose number equals column 26
				// is checked.
				for (int zone=1;zone <zones+1;zone++){
					RadioButton b2= new RadioButton(context);
					b2.setText(""+zone);
					String cmdstr = "ZONE-"+zone;
					b2.setTag(cmdstr);
					// The content description carries the device index as text, as it does on
					// every option in this panel.
					b2.setContentDescription(""+c);	
					b2.setOnClickListener(new ClickState().clickListener);
					b2.setTextColor(Color.WHITE);
					b2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));

					radioGroup1.addView(b2);

					if (MyAV.devices[c][26] !=null && zone ==Integer.parseInt(MyAV.devices[c][26])){
						b2.setChecked(true);
					}
					else{
						b2.setChecked(false);
					}
				}
				//show only if multiple zones
				if (zones >1){
					le.addView(radioGroup1);
				}
			}	
		}

		GridLayout t = (GridLayout) activity.findViewById(50100);
		//net and dlna server selection
		if( MyAV.devices[c][17] != null && (MyAV.devices[c][17].contains("DLNA") || MyAV.devices[c][17].contains("NET") ) ){

			//style radiobuttons
			RadioGroup rg = new RadioGroup(context); 
			rg.setOrientation(RadioGroup.HORIZONTAL);
			TextView dcnt = new TextView(context);
			dcnt.setText("Control ");
			dcnt.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			dcnt.setTextColor(Color.WHITE);
			dcnt.setTextSize(TypedValue.COMPLEX_UNIT_PX,mediumtextsize);
			rg.addView(dcnt);

			RadioButton dlnab;
			RadioButton avrnetb;
			//display options only when system (AVR-NET) control is selected
			boolean dispoptions=false;

			//dlna browser
			RadioButton browserb= new RadioButton(context);
			browserb.setText("DLNA");
			browserb.setTextSize(TypedValue.COMPLEX_UNIT_PX,mediumtextsize);
			browserb.setTag("DLNACONTROLS-BROWSER");
			browserb.setContentDescription(""+c);
			browserb.setOnClickListener(new ClickState().clickListener);
			browserb.setTextColor(Color.WHITE);
			InputStore inpstore = new InputStore();
			System.out.println("DNLA=== lastinputpress=="+MyAV.selectedInput);
			// The DLNA browser option is offered only when the currently selected input has
			// details, its index is below 40, and the second detail entry contains "DLNA".
			List<String> inputdetails = inpstore.getDetails(MyAV.selectedInput);
			String catchknowndevice=inputdetails !=null ? inputdetails.get(1) : null;
			if (inputdetails !=null  && MyAV.selectedInput <40 && catchknowndevice.contains("DLNA") ){
				rg.addView(browserb);

				// Each option is checked by comparing column 17 exactly: "DLNA" for the browser,
				// "AVR-NET" for System and "AVR-DLNA" for Direct.
				if(MyAV.devices[c][17].equals("DLNA")){
					browserb.setChecked(true);
				}
				else{
					browserb.setChecked(false);
				}
			}

			//if gui alternative reported allow selection
			//display options available if avr net available
			if (MyAV.devices[c][33]!=null && MyAV.devices[c][33].contains("$GUI") ){
				avrnetb= new RadioButton(context);
				avrnetb.setText("System");
				avrnetb.setTextSize(TypedValue.COMPLEX_UNIT_PX,mediumtextsize);
				avrnetb.setTag("DLNACONTROLS-NET");
				avrnetb.setContentDescription(""+c);
				avrnetb.setOnClickListener(new ClickState().clickListener);
				avrnetb.setTextColor(Color.WHITE);
				rg.addView(avrnetb);
				System.out.println("AVR 17="+MyAV.devices[c][17]);
				if(MyAV.devices[c][17].equals("AVR-NET")){
					avrnetb.setChecked(true);
					dispoptions=true;
				}
				else{
					avrnetb.setChecked(false);
				}
			}

			// Direct is always offered and is added last, so the row reads Control, DLNA, System,
			// Direct, with DLNA and System present only when their conditions hold.
			dlnab= new RadioButton(context);
			//direct DLNA control
			dlnab.setText("Direct");
			dlnab.setTextSize(TypedValue.COMPLEX_UNIT_PX,mediumtextsize);
			dlnab.setTag("DLNACONTROLS-BASIC");
			dlnab.setContentDescription(""+c);
			dlnab.setOnClickListener(new ClickState().clickListener);
			dlnab.setTextColor(Color.WHITE);
			rg.addView(dlnab);

			if(MyAV.devices[c][17].equals("AVR-DLNA")){
				dlnab.setChecked(true);
			}
			else{
				dlnab.setChecked(false);
			}
			// The control row is added before the display row, so the display options appear
			// beneath it.
			le.addView(rg);
			//Display options
			if (dispoptions){
				RadioGroup rgd = new RadioGroup(context); 
				rgd.setOrientation(RadioGroup.HORIZONTAL);
				TextView dcntd = new TextView(context);
				dcntd.setText("Display ");
				dcntd.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				dcntd.setTextColor(Color.WHITE);
				dcntd.setTextSize(TypedValue.COMPLEX_UNIT_PX,mediumtextsize);
				rgd.addView(dcntd);

				RadioButton dlnagrid= new RadioButton(context);
				dlnagrid.setText("Grid");
				dlnagrid.setTextSize(TypedValue.COMPLEX_UNIT_PX,mediumtextsize);
				dlnagrid.setTag("DLNADISPLAY-GRID");
				dlnagrid.setContentDescription(""+c);
				dlnagrid.setOnClickListener(new ClickState().clickListener);
				dlnagrid.setTextColor(Color.WHITE);					

				// The null check comes first so that an unset display mode leaves Grid unchecked
				// instead of throwing.
				if(MyAV.displayMode != null && MyAV.displayMode.equals("GRID")){
					dlnagrid.setChecked(true);
				}
				else{
					dlnagrid.setChecked(false);
				}
				rgd.addView(dlnagrid);

				RadioButton dlnalist;

				dlnalist= new RadioButton(context);

				dlnalist.setText("List");
				dlnalist.setTextSize(TypedValue.COMPLEX_UNIT_PX,mediumtextsize);
				dlnalist.setTag("DLNADISPLAY-LIST");
				dlnalist.setContentDescription(""+c);
				dlnalist.setOnClickListener(new ClickState().clickListener);
				dlnalist.setTextColor(Color.WHITE);					

				if(MyAV.displayMode != null && MyAV.displayMode.equals("LIST")){
					dlnalist.setChecked(true);
				}
				else{
					dlnalist.setChecked(false);
				}
				rgd.addView(dlnalist);

				le.addView(rgd);


			}

			// The server and folder buttons appear only when column 17 is exactly "DLNA", not for
			// the other types that merely contain it.
			if (MyAV.devices[c][17].equals("DLNA")){

				// An empty 0.8% x 0.8% layout acts as a vertical spacer before the button.
				LinearLayout le12 = new LinearLayout(context);
				TableRow.LayoutParams lp12 = new TableRow.LayoutParams((int)((double)MyAV.screenWidth*0.008),(int)((double)MyAV.screenHeight*0.008));
				le12.setLayoutParams(lp12);
				le.addView(le12);

				RelativeLayout rldc= new RelativeLayout(context);
				TableRow.LayoutParams rparamsc = new TableRow.LayoutParams(buttwidth,butthight);
				rldc.setLayoutParams(rparamsc);

				// Stroke is 5% of button height and the corner radius is a fixed 35. The label
				// fills 95% of the button in each direction.
				int strokewidth = (int)((double)butthight*0.05);

				int radius = 35;
				int transparent=255;
				int textcolor=Color.WHITE;
				int labelwidth = (int)((double)buttwidth*0.95);
				int labelh = (int)((double)butthight*0.95);

				RoundRectLabelView llcbb = new RoundRectLabelView(context,strokewidth,transparent,Color.WHITE,Color.BLACK,radius,labelwidth,labelh,(int)((double)MyAV.screenHeight*0.015),"Change DLNA server",textcolor,MyAV.mainFont);

				// The RelativeLayout gets a HighlightHolder touch listener and a ClickState click
				// listener. The tag CHANGEDLNASERVER is what identifies the action.
				HighlightHolder listenerch = new HighlightHolder();

				rldc.addView(llcbb);

				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

				rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rldc.setOnTouchListener(listenerch.listener);
				String tagstr = "CHANGEDLNASERVER";
				rldc.setTag(tagstr);
				rldc.setContentDescription(""+c);
				rldc.setLayoutParams(new TableRow.LayoutParams(buttwidth,butthight));
				rldc.setOnClickListener(new ClickState().clickListener);
				le.addView(rldc);

				// 999 marks that no server is selected. Otherwise the index reads the name and IP
				// from friendlyNames and deviceIps at the same position.
				if (MyAV.selectedServerIndex !=999) {
					TextView dlnanetserver = new TextView(context);
					dlnanetserver.setText("The current DLNA server is "+MyAV.friendlyNames.get(MyAV.selectedServerIndex)+"  "+MyAV.deviceIps.get(MyAV.selectedServerIndex));
					dlnanetserver.setTextColor(Color.WHITE);
					dlnanetserver.setTypeface(MyAV.mainFont, Typeface.ITALIC);
					dlnanetserver.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.02));
					le.addView(dlnanetserver);
				}

				LinearLayout le2 = new LinearLayout(context);
				lp12 = new TableRow.LayoutParams((int)((double)MyAV.screenWidth*0.008),(int)((double)MyAV.screenHeight*0.008));
				le2.setLayoutParams(lp12);
				le.addView(le2);

				// The second button repeats the same construction with tag DEFDLNAFOLDER-NONE.
				RelativeLayout rld= new RelativeLayout(context);
				rparamsc = new TableRow.LayoutParams(buttwidth,butthight);
				rld.setLayoutParams(rparamsc);
				RoundRectLabelView llcb = new RoundRectLabelView(context,strokewidth,transparent,Color.WHITE,Color.BLACK,radius,labelwidth,labelh,(int)((double)MyAV.screenHeight*0.015),"Reset Default Folder",textcolor,MyAV.mainFont);

				listenerch = new HighlightHolder();

				rld.addView(llcb);

				rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

				rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rld.setOnTouchListener(listenerch.listener);
				tagstr = "DEFDLNAFOLDER-NONE";
				rld.setTag(tagstr);
				rld.setContentDescription(""+c);
				rld.setLayoutParams(new TableRow.LayoutParams(buttwidth,butthight));
				rld.setOnClickListener(new ClickState().clickListener);
				le.addView(rld);		

			}
		}
		else{
			//HDMI buttons
			//if a main TV is set and this is another device show the TV's HDMI inputs

			if (MyAV.tvDevice!=999 &&  MyAV.devices[MyAV.tvDevice][12]!= null &&  c!=MyAV.tvDevice ){

				int zones3 = Integer.parseInt(MyAV.devices[MyAV.tvDevice][12]);
				if(zones3 >0) {
					HorizontalScrollView scrollView = new HorizontalScrollView(context);
					RadioGroup radioGroup1 = new RadioGroup(context); 
					radioGroup1.setOrientation(RadioGroup.HORIZONTAL);
					TextView selhint = new TextView(context);
					selhint.setText("TV HDMI ");
					selhint.setTypeface(MyAV.mainFont, Typeface.NORMAL);
					selhint.setTextColor(Color.WHITE);
					selhint.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)layoutwidth*0.035));
					radioGroup1.addView(selhint);

					// "Off" is checked when column 39 of this device equals "OFF". The HDMI
					// buttons below compare the same column.
					RadioButton off= new RadioButton(context);
					off.setText("Off");
					off.setTag("HDMI-OFF");
					off.setContentDescription(""+c);	
					off.setOnClickListener(new ClickState().clickListener);
					off.setTypeface(MyAV.mainFont, Typeface.NORMAL);
					off.setTextColor(Color.WHITE);
					off.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));

					radioGroup1.addView(off);
					if (MyAV.devices[c][39] !=null && MyAV.devices[c][39].equals("OFF" )){
						off.setChecked(true);
					}
					else{
						off.setChecked(false);
					}

					// Scans row 2 of the TV's button table up to 400 entries or the first null,
					// and z counts the HDMI entries added. For example, with zones3 = 2 and
					// entries POWER, HDMI1, HDMI2, HDMI3, only HDMI1 and HDMI2 are added before
					// the break.
					int z=0;
					int i=0;
					while (i< 400 && MyAV.buttons[MyAV.tvDevice][2][i]!=null){

						if (MyAV.buttons[MyAV.tvDevice][2][i].contains("HDMI")){

							RadioButton b2= new RadioButton(context);
							b2.setText(MyAV.buttons[MyAV.tvDevice][2][i]);
							String cmdstr = "HDMI-"+MyAV.buttons[MyAV.tvDevice][2][i];
							b2.setTag(cmdstr);
							b2.setContentDescription(""+c);	
							b2.setOnClickListener(new ClickState().clickListener);
							b2.setTypeface(MyAV.mainFont, Typeface.NORMAL);
							b2.setTextColor(Color.WHITE);
							b2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));

							radioGroup1.addView(b2);

							if(MyAV.devices[c][39] !=null && MyAV.buttons[MyAV.tvDevice][2][i].equals(MyAV.devices[c][39]) ){
								b2.setChecked(true);
							}
							else{
								b2.setChecked(false);
							}
							z++;
						}
						// Because zones3 is above 0, this can only stop the loop after at least
						// one HDMI entry has been added.
						if (z >= zones3){
							break;
						}
						i++;
					}
					scrollView.addView(radioGroup1);
					// Fixed 10 px vertical padding, not scaled like the other spacings.
					scrollView.setPadding(0, 10, 0, 10);
					le.addView(scrollView);
				}
			}

			//HDMI for TV
			if(MyAV.devices[c][2]!=null && MyAV.devices[c][2].equals("TV")){

				HorizontalScrollView scrollView = new HorizontalScrollView(context);

				RadioGroup radioGroup1 = new RadioGroup(context); 
				radioGroup1.setOrientation(RadioGroup.HORIZONTAL);
				TextView selhint = new TextView(context);
				selhint.setText(new DialogStore().lookupText("dialog_default")+" TV");
				selhint.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				selhint.setTextColor(Color.WHITE);
				selhint.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
				radioGroup1.addView(selhint);

				RadioButton off= new RadioButton(context);
				off.setText("OFF");
				off.setTag("TVHDMI-OFF");
				off.setContentDescription(""+c);	
				off.setOnClickListener(new ClickState().clickListener);
				off.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				off.setTextColor(Color.WHITE);
				off.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));

				radioGroup1.addView(off);
				if (MyAV.devices[c][39] !=null && MyAV.devices[c][39].equals("OFF" )){
					off.setChecked(true);
				}
				else{
					off.setChecked(false);
				}	

				int i=0;
				// With no main TV set (999), the loop never runs and only the OFF option appears.
				while (MyAV.tvDevice != 999 && i< 400 && MyAV.buttons[MyAV.tvDevice][2][i]!=null){

					// Only source buttons whose code contains TVTV, TVDIGITAL, TVANALOG, TVSAT or
					// TVCABLE qualify. The label comes from row 8 of the table and the tag from
					// row 2.
					if ( MyAV.buttons[MyAV.tvDevice][2][i].contains("TVTV")|| MyAV.buttons[MyAV.tvDevice][2][i].contains("TVDIGITAL") || MyAV.buttons[MyAV.tvDevice][2][i].contains("TVANALOG")|| MyAV.buttons[MyAV.tvDevice][2][i].contains("TVSAT")|| MyAV.buttons[MyAV.tvDevice][2][i].contains("TVCABLE") ){

						RadioButton b2= new RadioButton(context);
						b2.setText(MyAV.buttons[MyAV.tvDevice][8][i]);
						String cmdstr = "TVHDMI-"+MyAV.buttons[MyAV.tvDevice][2][i];
						b2.setTag(cmdstr);
						b2.setContentDescription(""+c);	
						b2.setOnClickListener(new ClickState().clickListener);
						b2.setTypeface(MyAV.mainFont, Typeface.NORMAL);
						b2.setTextColor(Color.WHITE);

						b2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));

						radioGroup1.addView(b2);

						if(MyAV.devices[c][39] !=null && MyAV.buttons[MyAV.tvDevice][2][i].equals(MyAV.devices[c][39])  ){
							b2.setChecked(true);
						}
						else{
							b2.setChecked(false);
						}
					}
					i++;
				}
				scrollView.addView(radioGroup1);
				scrollView.setPadding(0, 10, 0, 10);
				le.addView(scrollView);
			}
			// Holds the current genre while the genre buttons are built.
			String catagoriestr = "";
			//channel filters for TV-like devices
			if (MyAV.devices[c][2]!=null && (MyAV.devices[c][2].equals("HDR") || MyAV.devices[c][2].equals("TV")|| MyAV.devices[c][2].equals("SAT") || MyAV.devices[c][2].equals("CABLE")  )){

				//scroll layout		
				HorizontalScrollView scrollView = new HorizontalScrollView(context);

				//style radiobuttons
				RadioGroup rg = new RadioGroup(context); 
				rg.setOrientation(RadioGroup.HORIZONTAL);
				TextView sel = new TextView(context);
				sel.setText(new DialogStore().lookupText("dialog_channels")+" ");

				sel.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				sel.setTextColor(Color.WHITE);
				sel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
				rg.addView(sel);

				new RadioButton(context);
				// Only slot 0 of this array is used, and it is replaced by a fresh button for each
				// channel-type option before that option is added.
				RadioButton b[]=new RadioButton[4];
				b[0]=new RadioButton(context);
				b[0].setText("ALL");
				b[0].setTag("CHTYPE-ALL");
				b[0].setContentDescription(""+c);	
				b[0].setOnClickListener(new ClickState().clickListener);
				b[0].setTypeface(MyAV.mainFont, Typeface.NORMAL);
				b[0].setTextColor(Color.WHITE);
				b[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));

				//set distance to next radiobutton
				if (MyAV.sdkVersion>17){
					b[0].setPadding(0, 0,mediumpadding, 0);
				}

				rg.addView(b[0]);
				if(MyAV.devices[c][29] !=null && MyAV.devices[c][29].equals("ALL")){
					b[0].setChecked(true);
				}
				else{
					b[0].setChecked(false);
				}

				//favourites, star icon if available
				b[0]=new RadioButton(context);
				// The favourites star is scaled to a square of 5% of screen height, for example 54
				// x 54 px at height 1080. The text "Favourites" is used when the file cannot be
				// decoded.
				Bitmap bitmapfav =  BitmapFactory.decodeFile(MyAV.resourcePath+"images/favstar.png");
				Drawable drawablefav = new BitmapDrawable(bitmapfav);
				Bitmap favbitmap =null;
				if (bitmapfav !=null){
					Resources resourcesfav = context.getResources();
					int newheightfav = (int)((double)(MyAV.screenHeight)*0.05);
					int newwidthfav = (int)((double)(MyAV.screenHeight)*0.05);
					favbitmap = Bitmap.createScaledBitmap(bitmapfav, newwidthfav, newheightfav, true);
					Drawable favdrawable = new BitmapDrawable(resourcesfav,favbitmap);

					b[0].setCompoundDrawablesWithIntrinsicBounds(null, null, favdrawable,null);
				}
				else{
					b[0].setText("Favourites");
				}

				b[0].setTag("CHTYPE-FAVS");
				b[0].setContentDescription(""+c);	
				b[0].setOnClickListener(new ClickState().clickListener);
				b[0].setTextColor(Color.WHITE);
				//set distance to next radiobutton
				if (MyAV.sdkVersion>17){
					b[0].setPadding(0, 0,mediumpadding, 0);
				}
				rg.addView(b[0]);
				if(MyAV.devices[c][29] !=null && MyAV.devices[c][29].equals("FAVS")){
					b[0].setChecked(true);
				}
				else{
					b[0].setChecked(false);
				}

				//TV
				b[0]=new RadioButton(context);

				// Unlike the star, the TV and radio icons are used at their intrinsic size. If the
				// file is missing, a text label is used instead.
				Bitmap bitmaptv =  BitmapFactory.decodeFile(MyAV.resourcePath+"images/icon_tv.png");
				Resources resources = context.getResources();
				Drawable drawabletv = new BitmapDrawable(resources, bitmaptv);

				if (bitmaptv !=null){

					b[0].setCompoundDrawablesWithIntrinsicBounds(null, null, drawabletv,null);
				}
				else{
					b[0].setText("TV");
				}
				b[0].setTag("CHTYPE-TV");
				b[0].setContentDescription(""+c);	
				b[0].setOnClickListener(new ClickState().clickListener);
				b[0].setTypeface(MyAV.mainFont, Typeface.NORMAL);
				b[0].setTextColor(Color.WHITE);
				b[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
				//set distance to next radiobutton
				if (MyAV.sdkVersion>17){
					b[0].setPadding(0, 0,mediumpadding, 0);
				}
				rg.addView(b[0]);
				if(MyAV.devices[c][29] !=null && MyAV.devices[c][29].equals("TV")){
					b[0].setChecked(true);
				}
				else{
					b[0].setChecked(false);
				}

				//Radio
				b[0]=new RadioButton(context);

				Bitmap bitmapradio =  BitmapFactory.decodeFile(MyAV.resourcePath+"images/icon_radio.png");
				Resources resources1 = context.getResources();
				Drawable drawablespk = new BitmapDrawable(resources1, bitmapradio);

				if (bitmapradio !=null){

					b[0].setCompoundDrawablesWithIntrinsicBounds(null, null, drawablespk,null);
				}
				else{
					b[0].setText("RADIO");
				}
				b[0].setTag("CHTYPE-RADIO");
				b[0].setContentDescription(""+c);	
				b[0].setOnClickListener(new ClickState().clickListener);
				b[0].setTypeface(MyAV.mainFont, Typeface.NORMAL);
				b[0].setTextColor(Color.WHITE);
				b[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
				//set distance to next radiobutton
				if (MyAV.sdkVersion>17){
					b[0].setPadding(0, 0,mediumpadding, 0);
				}
				rg.addView(b[0]);
				if(MyAV.devices[c][29] !=null && MyAV.devices[c][29].equals("RADIO")){
					b[0].setChecked(true);
				}
				else{
					b[0].setChecked(false);
				}
				//Apps
				if (MyAV.devices[c][3]!=null  && MyAV.devices[c][33]!=null && MyAV.devices[c][33].contains("APPLIST")){

					b[0]=new RadioButton(context);

					Bitmap bitmapapp =  BitmapFactory.decodeFile(MyAV.resourcePath+"images/icon_internet.png");
					Resources resources2 = context.getResources();
					Drawable drawableapp = new BitmapDrawable(resources2, bitmapapp);

					if (bitmapapp !=null){

						b[0].setCompoundDrawablesWithIntrinsicBounds(null, null, drawableapp,null);
					}
					else{
						b[0].setText("APP");
					}
					b[0].setTag("CHTYPE-APP");
					b[0].setContentDescription(""+c);	
					b[0].setOnClickListener(new ClickState().clickListener);
					b[0].setTypeface(MyAV.mainFont, Typeface.NORMAL);
					b[0].setTextColor(Color.WHITE);
					b[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
					//set distance to next radiobutton
					if (MyAV.sdkVersion>17){
						b[0].setPadding(0, 0,mediumpadding, 0);
					}
					rg.addView(b[0]);
					if(MyAV.devices[c][29] !=null && MyAV.devices[c][29].equals("APP")){
						b[0].setChecked(true);
					}
					else{
						b[0].setChecked(false);
					}
				}
				//hd
				b[0]=new RadioButton(context);
				b[0].setText("HD");

				b[0].setTag("CHTYPE-HD");
				b[0].setContentDescription(""+c);	
				b[0].setOnClickListener(new ClickState().clickListener);
				b[0].setTypeface(MyAV.mainFont, Typeface.NORMAL);
				b[0].setTextColor(Color.WHITE);
				b[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
				//set distance to next radiobutton
				if (MyAV.sdkVersion>17){
					b[0].setPadding(0, 0,mediumpadding, 0);
				}
				rg.addView(b[0]);
				if(MyAV.devices[c][29] !=null && MyAV.devices[c][29].equals("HD")){
					b[0].setChecked(true);
				}
				else{
					b[0].setChecked(false);
				}

				//none option
				b[0]=new RadioButton(context);
				b[0].setText("X ");

				b[0].setTag("CHTYPE-NONE");
				b[0].setContentDescription(""+c);	
				b[0].setOnClickListener(new ClickState().clickListener);
				b[0].setTypeface(MyAV.mainFont, Typeface.NORMAL);
				b[0].setTextColor(Color.RED);
				b[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
				//set distance to next radiobutton
				if (MyAV.sdkVersion>17){
					b[0].setPadding(0, 0,mediumpadding, 0);
				}
				rg.addView(b[0]);
				if(MyAV.devices[c][29] !=null && MyAV.devices[c][29].equals("NONE")){
					b[0].setChecked(true);
				}
				else{
					b[0].setChecked(false);
				}

				//categories
				scrollView.addView(rg);
				scrollView.setPadding(0, smallestpad, 0, smallestpad);
				le.addView(scrollView);	

				//scroll layout		
				scrollView = new HorizontalScrollView(context);

				//style radiobuttons
				rg = new RadioGroup(context); 
				rg.setOrientation(RadioGroup.HORIZONTAL);
				TextView selgen = new TextView(context);
				selgen.setText("Genre ");
				selgen.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				selgen.setTextColor(Color.WHITE);
				selgen.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
				rg.addView(selgen);
				new RadioButton(context);

				// One genre button per entry in MyAV.genres, with the first letter uppercased, so
				// "news" shows as "News". Each genre must be non-empty because substring(0,1) is
				// taken.
				b = new RadioButton[MyAV.genres.size()];
				int k;
				for (k=0;k<MyAV.genres.size();k++){

					b[k]=new RadioButton(context);
					b[k].setText(MyAV.genres.get(k).substring(0,1).toUpperCase(Locale.US)+MyAV.genres.get(k).substring(1));
					catagoriestr = MyAV.genres.get(k);
					b[k].setTag("CHGENRE-"+catagoriestr);

					b[k].setContentDescription(""+c);	
					b[k].setOnClickListener(new ClickState().clickListener);
					b[k].setTextColor(Color.WHITE);
					b[k].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
					//set distance to next radiobutton
					if (MyAV.sdkVersion>17){
						b[k].setPadding(0, 0,mediumpadding, 0);
					}
					rg.addView(b[k]);

					// The genre matching column 28 is checked. The tag keeps the genre's original
					// spelling, not the capitalized label.
					if (MyAV.devices[c][28] !=null && MyAV.genres.get(k).equals(MyAV.devices[c][28])){
						b[k].setChecked(true);
					}
					else{
						b[k].setChecked(false);
					}
				}
				//categories
				scrollView.addView(rg);
				scrollView.setPadding(0, smallestpad, 0, smallestpad);
				le.addView(scrollView);


				//language  
				if (MyAV.languages !=null && MyAV.languages.size() >1){

					//scroll layout		
					scrollView = new HorizontalScrollView(context);

					//style radiobuttons
					rg = new RadioGroup(context); 
					rg.setOrientation(RadioGroup.HORIZONTAL);
					TextView sell = new TextView(context);
					sell.setText("Language ");
					sell.setTypeface(MyAV.mainFont, Typeface.NORMAL);
					sell.setTextColor(Color.WHITE);
					sell.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
					rg.addView(sell);
					new RadioButton(context);

					RadioButton bl[] = new RadioButton[MyAV.languages.size()];

					for (int l=0;l<MyAV.languages.size();l++){
						bl[l]=new RadioButton(context);
						bl[l].setText(MyAV.languages.get(l).substring(0,1).toUpperCase(Locale.US)+MyAV.languages.get(l).substring(1));

						String catagorystr = MyAV.languages.get(l);
						bl[l].setTag("CHLANGUAGE-"+catagorystr);

						bl[l].setContentDescription(""+c);	
						bl[l].setOnClickListener(new ClickState().clickListener);
						bl[l].setTextColor(Color.WHITE);
						bl[l].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.028));
						//set distance to next radiobutton
						if (MyAV.sdkVersion>17){
							bl[l].setPadding(0, 0,mediumpadding, 0);
						}
						rg.addView(bl[l]);
						if (MyAV.devices[c][43] !=null && MyAV.languages.get(l).equals(MyAV.devices[c][43])){
							bl[l].setChecked(true);
						}
						else{
							bl[l].setChecked(false);
						}
					}
					//catagories
					scrollView.addView(rg);
					scrollView.setPadding(0, smallestpad, 0, smallestpad);
					le.addView(scrollView);

				}
			}

			//advanced settings			
			RelativeLayout rll= new RelativeLayout(context);

			//spacer
			LinearLayout le1 = new LinearLayout(context);
			TableRow.LayoutParams lp1 = new TableRow.LayoutParams((int)((double)MyAV.screenWidth*0.008),(int)((double)MyAV.screenHeight*0.008));
			le1.setLayoutParams(lp1);
			le.addView(le1);

			rll.setLayoutParams(new TableRow.LayoutParams(buttwidth,butthight));

			// The argument order matches the DLNA buttons. Here the second argument gets 5% of
			// button height and the sixth gets 35, matching those buttons' stroke and radius.
			int radius = (int)((double)butthight*0.05);

			int transparent=255;
			int textcolor=Color.WHITE;

			int labelwidth = (int)((double)buttwidth*0.95);
			int labelh = (int)((double)butthight*0.95);

			RoundRectLabelView llcb = new RoundRectLabelView(context,radius,transparent,Color.WHITE,Color.BLACK,35,labelwidth,labelh,(int)((double)MyAV.screenHeight*0.015), new DialogStore().lookupText("button_advanced_settings"),textcolor,MyAV.mainFont);

			HighlightHolder listenerell = new HighlightHolder();

			rll.addView(llcb);

			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

			rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rll.setOnTouchListener(listenerell.listener);
			String tagstr = "SETTINGS-ADV";
			rll.setTag(tagstr);
			rll.setContentDescription(""+c);
			rll.setLayoutParams(new TableRow.LayoutParams(buttwidth,butthight));
			rll.setOnClickListener(new ClickState().clickListener);
			le.addView(rll);

			TextView clicktoadv = new TextView(context);
			// A localized hint under the advanced button, in italics.
			clicktoadv.setText(new DialogStore().lookupText("dialog_for_advanced_settings"));
			clicktoadv.setTextColor(Color.WHITE);
			clicktoadv.setTypeface(MyAV.mainFont, Typeface.ITALIC);
			clicktoadv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((double)MyAV.screenHeight*0.02));
			le.addView(clicktoadv);

			LinearLayout le5 = new LinearLayout(context);
			// This spacer is taller (2.4% of height) than the 0.8% spacers used elsewhere, to
			// separate the power buttons.
			lp1 = new TableRow.LayoutParams((int)((double)MyAV.screenWidth*0.012),(int)((double)MyAV.screenHeight*0.024));
			le5.setLayoutParams(lp1);
			le.addView(le5);

			//all power on / off buttons
			if (MyAV.activePlayer ==999) {
				LinearLayout le3 = new LinearLayout(context);
				TableRow.LayoutParams lp12 = new TableRow.LayoutParams((int)((double)MyAV.screenWidth*0.008),(int)((double)MyAV.screenHeight*0.008));
				le3.setLayoutParams(lp12);
				le.addView(le3);

				LinearLayout llh = new LinearLayout(context);
				llh.setOrientation(LinearLayout.HORIZONTAL);

				//power on  
				new LayoutBuilder().buildButton(activity,context,0,0,llh,"all_power_on",null,"ALLPOWERON",0.09,(double)MyAV.screenHeight*0.09*1.483,0.9,0.0,0,0);

				//power off
				new LayoutBuilder().buildButton(activity,context,0,0,llh,"all_power_off",null,"ALLPOWEROFF",0.09,(double)MyAV.screenHeight*0.09*1.483,0.9,0.0,0,0);
				le.addView(llh);
			}
		}

		// The column is wrapped in the ScrollView only after every section has been added.
		s.addView(le);

		RelativeLayout rl= new RelativeLayout(context);
		// The panel takes 55% of screen width, or 90% on small-scale screens, and 80% of screen
		// height in both cases.
		double widthparam=0.55;
		if (MyAV.screenScale <1.0){
			widthparam=0.9;
		}
		rl.setLayoutParams(new TableRow.LayoutParams((int)((double)MyAV.screenWidth*widthparam),(int)((double)MyAV.screenHeight*0.8)));

		// The rounded background is added before the ScrollView, so the ScrollView draws on top of
		// it.
		RoundRectView rl1 = new RoundRectView(context,0,237,-6382708,(int)((double)MyAV.screenHeight*0.045),(int)((double)MyAV.screenHeight*0.045),(int)((double)MyAV.screenWidth*widthparam),(int)((double)MyAV.screenHeight*0.8),0);
		rl.addView(rl1);

		RelativeLayout.LayoutParams vrparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		vrparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The ScrollView fills the panel, so its content scrolls inside the rounded background.
		rl.addView(s,vrparams);

		//full-screen overlay holding the dialog, touching it dismisses the dialog
		RelativeLayout main = (RelativeLayout) activity.findViewById(R.id.main);
		if (main!=null){
			LinearLayout dismissl = new LinearLayout(context);	
			// The overlay spans the whole screen and gets id 50005. Its touch listener receives
			// this instance, the activity and the overlay itself.
			dismissl.setId(50005);
			TableRow.LayoutParams lp1 = new TableRow.LayoutParams(MyAV.screenWidth,MyAV.screenHeight);
			dismissl.setLayoutParams(lp1);
				dismissl.setOnTouchListener(new OverlayDismissListener(this,activity,dismissl));
			
			// Right/top gravity anchors the panel to the top-right corner of the overlay.
			dismissl.setHorizontalGravity(Gravity.RIGHT);
			dismissl.setVerticalGravity(Gravity.TOP);

			dismissl.addView(rl);
			// Added last, so the overlay draws above every existing child of main.
			main.addView(dismissl);

		}
	
	}
}

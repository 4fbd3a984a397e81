/*
 * Builds the strip of input-source buttons, one per InputStore entry, reusing the view with id
 * 50042 if the activity already has it. Each input's name, command, extra line and linked device
 * decide its label or logo, highlight colour and optional corner dot. ButtonFactory draws the
 * button. Buttons get ids from 72000 upward, written back to the store, plus click and touch
 * listeners, and drag listeners when a main device is set.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.InputDragListener;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.listeners.RemoteKeyClickListener;

import java.util.List;

public class SourceListBuilder {
	
	public LinearLayout buildSourceList(Activity act,Context con,int deviceToBus){
		int btnId;
		// Clearing the reused view means repeated calls replace the buttons rather than append to
		// them.
		LinearLayout sourceList = (LinearLayout)act.findViewById(50042);
		if (sourceList != null) {
			sourceList.removeAllViewsInLayout();
		} else {
			sourceList = new LinearLayout(con);			
			sourceList.setId(50042);
		}
		
			btnId=0;
			if (MyAV.screenScale < 1) { //PORTRAIT MODE
				sourceList.setOrientation(LinearLayout.VERTICAL);
				sourceList.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			}
			btnId=0;
			String optText=null;		
			String ibuttonHighlight = null;
			if (MyAV.mainDevice != 999 && MyAV.devices[MyAV.mainDevice][9] != null) {
				if (MyAV.devices[MyAV.mainDevice][9].equals("REARRANGED")) {
					//Rearranged order is not handled here
				}
			}
			//Get inputs
			InputStore ic = new InputStore();
			int nrInputs = ic.size();
			if (nrInputs > 0) {
				String deviceTypeInput = null;
				int positionTemp;
				String inputCmd = null;
				String customLabel = null;
				int lrWidth=0,lrHeight=0;								
				lrWidth=(int)((double)MyAV.screenWidth * 0.16);
				lrHeight=(int)((double)MyAV.screenHeight * 0.08);
				// Button size is a share of the screen: 16% by 8% in landscape and 33% by 5.8% in
				// portrait. For example, 1080 x 1920 in portrait gives 356 x 111 px.
				if (MyAV.screenScale < 1) {
					lrWidth=(int)((double)MyAV.screenWidth * 0.33);
					lrHeight=(int)((double)MyAV.screenHeight * 0.058);
					}				
				
				for (int r=0;r<nrInputs;r++) {
					List<String> hmInput = ic.getDetails(r);
					// Stops at the first input with no details, even if nrInputs is larger.
					if (hmInput == null) break;
					String inputName = hmInput.get(0);				
					deviceTypeInput = hmInput.get(9);
					inputCmd=hmInput.get(2);
					String defline = hmInput.get(11);
					ibuttonHighlight="#B3B1B1";
					// With no main device, an input whose extra line reads NOAVR-<n> is
					// highlighted when n equals currentLayout. Otherwise the input whose index
					// equals selectedInput is highlighted.
					if (MyAV.mainDevice == 999 && defline != null && defline.startsWith("NOAVR-")) {
						String[]rz = defline.split("-");
						if (rz[1].equals(""+MyAV.currentLayout)) {
							ibuttonHighlight="#8080FF";
						}
					}
					else if (r == MyAV.selectedInput) ibuttonHighlight="#8080FF";
					// Integer.parseInt throws NumberFormatException if field 8 is not a number. A
					// negative value skips the power and name lookups below.
					positionTemp = Integer.parseInt(hmInput.get(8));
					customLabel = hmInput.get(16);
					if (customLabel != null && customLabel.length() > 0) {
						// The TEXT: prefix makes ButtonFactory draw the label as text rather than
						// load an image.
						optText="TEXT:"+customLabel+":#FFFFFF:0.8";
					} else optText = "TEXT:"+inputName+":#FFFFFF:0.8";
					if (inputName.equals("Spotify")) {
						optText = "spotify_logo";
					}
					if (inputName.equals("AVHOME")) {
						ic.setFlag(r, 999);
						optText = "avhome";
						deviceTypeInput="999";
					}						
					if (inputName.equals("DLNA")) {
						optText = "dlna_logo";
					}
					String smallColor = null;
					if (defline != null && defline.startsWith("[")) {
						smallColor = "#ede665";
					}
					
					// Commands starting with ! get a pink highlight and device type 999, and every
					// ! is removed from the label.
					if (inputCmd.length() > 1 && positionTemp >=0) {
						if (inputCmd.startsWith("!")) {
							optText = optText.replace("!", "");
							ibuttonHighlight="#EBC7C7";
							deviceTypeInput="999";
						}
						//Lookup power status
						if (MyAV.devices[positionTemp][19] != null) {
							// PWOFF is checked second, so it wins if both markers are present.
							// Either marker overwrites a dot set from a [ line.
							if (MyAV.devices[positionTemp][19].contains("PWON")) {
								smallColor = "#00C000";
							}
							if (MyAV.devices[positionTemp][19].contains("PWOFF")) {
								smallColor = "#FF4040";
							}									
						}									
					}
					ButtonFactory bf = new ButtonFactory();	//Create a button from template
					// Ids run 72000, 72001 and so on by input index, and each is recorded in the
					// store.
					btnId = 72000+r;
					ic.setPosition(r, btnId);
					String cmdName = "";
					// The second button line names the linked device, only for slots 0 to 39 that
					// have column 1 set. It uses column 47 if present, otherwise column 1, both
					// with ! removed. IR devices use column 6 instead.
					if (positionTemp >=0 && positionTemp < 40) {
						//Only use full command name if we have it
						if (MyAV.devices[positionTemp][1] != null){
							if (MyAV.devices[positionTemp][47] != null) {
								cmdName = MyAV.devices[positionTemp][47].replace("!", "");
							} else cmdName = MyAV.devices[positionTemp][1].replace("!", "");
							if (MyAV.devices[positionTemp][3] != null && MyAV.devices[positionTemp][3].equals("IR")) {
								cmdName = MyAV.devices[positionTemp][6];
							}
						}
					}
					RelativeLayout buttonOuterCont = bf.buildButton(act,con, optText, cmdName, btnId,
							lrWidth,lrHeight,ibuttonHighlight, smallColor);		
					buttonOuterCont.setTag(defline);
					buttonOuterCont.setOnClickListener(new RemoteKeyClickListener());
					// The tag carries the extra line. The description joins the bus and type with
					// %-%, so bus 2 and type AVR gives 2%-%AVR.
					buttonOuterCont.setContentDescription(deviceToBus+"%-%"+deviceTypeInput);
					buttonOuterCont.setClickable(true);
					buttonOuterCont.setOnTouchListener(new HighlightHolder().listener);
					// Long-press dragging of inputs is enabled only when a main device is set.
					if (MyAV.mainDevice != 999) {
						buttonOuterCont.setOnLongClickListener(new InputDragListener());
						buttonOuterCont.setOnDragListener(new InputDragListener());
					}
					sourceList.addView(buttonOuterCont);					
				}					
				sourceList.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			}
		return sourceList;}
}

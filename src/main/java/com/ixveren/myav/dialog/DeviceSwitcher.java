/*
 * Leaves the current device view. It closes any popup, copies the device's column 2 into column
 * 17, and waits for the layout task. On layer 1 it rebuilds the layout for the first AVR or AMP
 * device; on other layers it only resizes the current one. It then lowers currentLayer by one. All
 * state is held in static fields of MyAV and GlobalState.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

public class DeviceSwitcher {
	
	public void switchDevice(Activity act,Context con,int position) {
		if (MyAV.popupWindow != null && MyAV.popupWindow.isShowing()) MyAV.popupWindow.dismiss();
		if (MyAV.currentLayout != 999)  {
    		MyAV.devices[MyAV.currentLayout][17] = MyAV.devices[MyAV.currentLayout][2];
    		MyAV.diffCounter=0;MyAV.diffBuffer=null;
    		// Keeps raising layoutTrigger until layoutRunning goes false, so the calling thread
    		// blocks while the layout task is busy.
    		MyAV.layoutTrigger=1;while(MyAV.layoutRunning) MyAV.layoutTrigger=1;GlobalState.counter=9;     //Initiate LayoutTask
    		if (MyAV.currentLayout != 999) {
    			if (MyAV.currentLayer == 1) {
    				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    				MyAV.scriptState=0;
    				try {
    					Thread.sleep(80);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				for (int i=0;i <20;i++) {		//Reset active device to type AVR or AMP
    					if (MyAV.devices[i][2] != null) {
    						// Only the first match among the 20 device slots is used. If none is
    						// AVR or AMP, currentLayout stays as it was.
    						if (MyAV.devices[i][2].equals("AVR")==true || MyAV.devices[i][2].equals("AMP")==true) {
    							MyAV.currentLayout=i;
    							MyAV.devices[i][17] = MyAV.devices[i][2];
    							break;    						
    						}
    					}
    				}
	    			// Clears columns 13 and 15 of each entry, stopping at the first null row or
	    			// after 200 rows.
	    			for (int i=0;i<200;i++) {
    					if (MyAV.entries[MyAV.currentLayout][i][0] == null) break;
    					MyAV.entries[MyAV.currentLayout][i][13] ="";
	    				MyAV.entries[MyAV.currentLayout][i][15] = null;                   											
	    			}
    				MyAV.devices[MyAV.currentLayout][22]="";
	        		MyAV.layoutStep=0;
	                MyAV.layoutReset = true;
    				new ScreenLayout().resizeLayout(act,con,MyAV.currentLayout,position);
    			}
    			else {
            		new ScreenLayout().resizeLayout(act,con,MyAV.currentLayout,position);
            		MyAV.layoutTrigger=1;                
    			}
    		}
    		MyAV.dlnaRefresh=true;MyAV.devices[MyAV.currentLayout][27]=""; 
    		// Both outer branches end the same way, so every call lowers currentLayer by one and
    		// resets switchState.
    		MyAV.currentLayer--;MyAV.switchState=0;GlobalState.counter=11;
		} 
		else {
			MyAV.currentLayer--;MyAV.switchState=0;GlobalState.counter=11;
		}
	}
}

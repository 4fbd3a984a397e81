/*
 * Polls whether the current touch has lasted over 750 ms since MyAV.touchDownTime, reposting
 * itself every 250 ms on the owner's handler. Once the touch has lasted that long, it closes any
 * open popup. It then opens a device selection popup for "[" tags, or an item menu for other tags.
 * Finally it sets MyAV.holdHandled, so ButtonTouchListener skips the tap action on release.
 */
package com.ixveren.myav.listeners;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dlna.DeviceSelectionPopup;
import com.ixveren.myav.dlna.ItemMenuPopup;

import java.util.Date;

class HoldCheckRunnable implements Runnable {
	final ButtonTouchListener owner;

	HoldCheckRunnable(ButtonTouchListener owningClass) {
		owner = owningClass;
	}
	
	@Override
	public void run() {
		if (new Date().getTime()-MyAV.touchDownTime > 750) {
			if (MyAV.touchedTag.startsWith("[")) {
				
				if (MyAV.popupWindow != null && MyAV.popupWindow.isShowing()) {
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==4978");
				}
				DeviceSelectionPopup popupsp = new DeviceSelectionPopup();
				popupsp.showSelectionPopup(owner.activity, owner.context, MyAV.selectedValue, MyAV.selectedDevice, MyAV.selectedOption);
				
			} else {
				
				if (MyAV.popupWindow != null && MyAV.popupWindow.isShowing()) {
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==4983");
				}
				ItemMenuPopup popupim = new ItemMenuPopup();
				popupim.showItemMenu(owner.activity, owner.context, MyAV.touchedTag, MyAV.touchedDescription);
				
			}
			
			MyAV.holdHandled = true;
			// Nulling the owner's handler marks the check finished, so a later up or cancel
			// returns early without removing anything.
			owner.handler.removeCallbacks(owner.holdRunnable);
			owner.handler = null;
		
		} else {
	        // otherwise, run the handler again after a delay
			owner.handler.postDelayed(this, 250);
	    }
	
	}
}

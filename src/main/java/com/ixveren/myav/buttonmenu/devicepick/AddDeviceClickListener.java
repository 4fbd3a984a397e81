/*
 * Registers the chosen IR device when its add button is pressed and reports the result in a toast.
 * Make, type and the owning screen come from the IrTestItemSelectedListener that built the button;
 * the codeset and input are captured when the button is made.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.view.View;

import com.ixveren.myav.MyAV;

class AddDeviceClickListener implements View.OnClickListener {
	
	final IrTestItemSelectedListener selector;
	
	final String codeset;
	
	final String input;

	AddDeviceClickListener(IrTestItemSelectedListener selector, String codeset, String input){
		
		this.selector = selector;
		
		this.codeset = codeset;
		
		this.input = input;
		
	}

	@Override
	public void onClick(View v) {

		// If not already added do so now
		Boolean done = MyAV.registerIrDevice(selector.screen.activity, selector.screen.context, selector.make + "@" + selector.type
				+ "@" + codeset + "@" + input, false, MyAV.deviceAddFlag);
		Boolean tstBol = true;

		// A false result from registerIrDevice leads to the "added" toast, and true leads to
		// "Already found".
		if (!done) {
			System.out.println("ADDTO=13697=");

			MyAV.showToast(selector.screen.activity, selector.screen.context, selector.make + " " + selector.type
					+ " Device added, to remove it see settings", tstBol);

		} else {
			MyAV.showToast(selector.screen.activity, selector.screen.context, selector.make + " " + selector.type + " Already found", tstBol);

		}

	}

}

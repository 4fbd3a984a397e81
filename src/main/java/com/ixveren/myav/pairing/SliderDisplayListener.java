/*
 * Stores the checkbox state for the device at index as "Y" or "N" in column 44 of MyAV.devices and
 * saves it under SLIDERDISPLAY, keyed by that device's column 1.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import com.ixveren.myav.MyAV;

class SliderDisplayListener implements CompoundButton.OnCheckedChangeListener {
	
	final AdvancedMenu owner;
	final int index;
	final Activity activity;
	final Context context;

	SliderDisplayListener(AdvancedMenu owner,int index,Activity activity,Context context) {
		this.owner=owner;
		this.index=index;
		this.activity=activity;
		this.context=context;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	if(isChecked) {
			MyAV.devices[index][44]="Y";
		}
		else {
			MyAV.devices[index][44]="N";
		}
		// Runs after the array write so the saved value is the new one; index must be a valid row
		// of MyAV.devices.
		MyAV.saveDeviceSetting(activity,context,"SLIDERDISPLAY", MyAV.devices[index][1], MyAV.devices[index][44]);

		
	}
	
}

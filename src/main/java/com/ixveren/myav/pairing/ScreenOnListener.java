/*
 * Applies a keep-screen-on checkbox: saves "1" or "0" under SCREENON through
 * MyAV.saveDeviceSetting and adds or clears the window's FLAG_KEEP_SCREEN_ON.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.ixveren.myav.MyAV;

class ScreenOnListener implements CompoundButton.OnCheckedChangeListener {
	
	final AdvancedMenu owner;
	final Activity activity;
	final Context context;
	
	ScreenOnListener(AdvancedMenu owner,Activity activity,Context context) {
		this.owner=owner;
		this.activity=activity;
		this.context=context;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(isChecked) {
			MyAV.saveDeviceSetting(activity,context, "SCREENON", "SCREENON", "1");
			// The flag acts only on this activity's window and only while that window is visible.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);					    

		}
		else{
			MyAV.saveDeviceSetting(activity,context, "SCREENON", "SCREENON", "0");	
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);								

		}
		
	}
	
}

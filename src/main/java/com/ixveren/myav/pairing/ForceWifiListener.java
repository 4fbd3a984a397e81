/*
 * Keeps MyAV.forceWifi in step with a Force Wi-Fi checkbox and saves it to the UserInfo
 * preferences under FORCEWIFION.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.ixveren.myav.MyAV;

class ForceWifiListener implements CompoundButton.OnCheckedChangeListener {
	
	final AdvancedMenu owner;
	final Activity activity;
	
	ForceWifiListener(AdvancedMenu owner,Activity activity) {
		this.owner=owner;
		this.activity=activity;
	}

	//===========================================================================
	//Force Wi-Fi check listener
	//===========================================================================
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked stores 1 and unchecked stores 2, so this listener never writes 0.
		if(!isChecked) {
			MyAV.forceWifi=2;
		}
		else{
			MyAV.forceWifi=1;
		}
  		SharedPreferences settings;
  		SharedPreferences.Editor editor;
		settings = activity.getSharedPreferences("UserInfo", 0);
		editor = settings.edit();
		editor.putInt("FORCEWIFION",MyAV.forceWifi);
  		// commit writes synchronously, so the stored value matches the global before the callback
  		// returns.
  		editor.commit();				
		
	}
	
}

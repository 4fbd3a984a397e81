/*
 * Keeps MyAV.hapticFeedback in step with a haptic feedback checkbox and saves it to the UserInfo
 * preferences under HAPTICON.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.ixveren.myav.MyAV;

class HapticListener implements CompoundButton.OnCheckedChangeListener {

	final AdvancedMenu owner;
	final Activity activity;

	HapticListener(AdvancedMenu owner,Activity activity) {
		this.owner=owner;
		this.activity=activity;
	}

	//===========================================================================
	//Haptic feedback check listener
	//===========================================================================
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The encoding is the reverse of the Force Wi-Fi one: unchecked stores 1 and checked
		// stores 2.
		if(!isChecked) {
			MyAV.hapticFeedback=1;
		}
		else{
			MyAV.hapticFeedback=2;
		}
  		SharedPreferences settings;
  		SharedPreferences.Editor editor;
		settings = activity.getSharedPreferences("UserInfo", 0);
		editor = settings.edit();
		editor.putInt("HAPTICON",MyAV.hapticFeedback);
  		// commit writes synchronously, so the saved value matches the global before the callback
  		// returns.
  		editor.commit();				

	}

}

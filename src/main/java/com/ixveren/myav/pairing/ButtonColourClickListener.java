/*
 * Handles the colour menu's Update, home and back buttons by their view tags. Update writes the
 * pending colour into the device row and into the "BUTCOL" preference list, home resets to layer 0
 * and recreates the activity, and back sends a key-down then key-up BACK event.
 */
package com.ixveren.myav.pairing;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.settings.UserInfoReader;

/**
 * Click listener for the colour picker menu
 * 
 */
class ButtonColourClickListener implements View.OnClickListener {

	final ColourPickerMenu controller;
	
	ButtonColourClickListener(ColourPickerMenu controller){
		
		this.controller = controller;
		
	}



	@Override
	public void onClick(View v) {

		String tag = (String) v.getTag();
		if (tag != null) {

		

			if (tag.equals("CBUTTONCOLOURHANGE")) {

				MyAV.devices[controller.homeButtonId][48] = GlobalState.pendingUrl;
				String myBUT = MyAV.devices[controller.homeButtonId][1];
				String newCol = GlobalState.pendingUrl;

				SharedPreferences sharedPref = controller.context.getSharedPreferences("UserInfo", 0);

				String preBUTS = sharedPref.getString("BUTCOL", "");

				String postBUTS = null;

				// BUTCOL holds "colour%@button" entries joined by "----"; a value of three
				// characters or fewer is replaced by one new entry.
				if (preBUTS != null && preBUTS.length() > 3) {

					int entryAt = UserInfoReader.entryIndex(preBUTS, myBUT);
					if (preBUTS != null && entryAt < 0)
						postBUTS = preBUTS + "----" + newCol + "%@" + myBUT;
					else {
						int endBFor = entryAt;
						// If entryAt were 10 in "A%@TV----B%@AMP", the earlier "----" at 5 gives
						// startBFor 9 and new colour C yields "A%@TV----C%@AMP". With no earlier
						// separator lastIndexOf gives -1, so startBFor is 3 and is reset to 0.
						int startBFor = preBUTS.lastIndexOf("----", endBFor - 1) + 4;
						if (startBFor <= 4)
							startBFor = 0;
						postBUTS = preBUTS.substring(0, startBFor) + newCol + preBUTS.substring(endBFor);
					}
				} else
					postBUTS = newCol + "%@" + myBUT;

				SharedPreferences.Editor ed = sharedPref.edit();
				ed.putString("BUTCOL", postBUTS);
				// commit writes the preference synchronously before onClick returns.
				ed.commit();

			}

			if (tag.equals("AVHOME")) {

				MyAV.currentLayer = 0;
				MyAV.homeRequested = true;
				controller.activity.recreate();

			}

			if (tag.equals("MENUBACK")) {

				// Action 0 is ACTION_DOWN and 1 is ACTION_UP, so the activity receives a complete
				// back press.
				KeyEvent upEvent = new KeyEvent(0, KeyEvent.KEYCODE_BACK);
				controller.activity.dispatchKeyEvent(upEvent);

				upEvent = new KeyEvent(1, KeyEvent.KEYCODE_BACK);
				controller.activity.dispatchKeyEvent(upEvent);

			}

		}

	}

}

/*
 * Opens or closes the text-entry dialog on request. Action "0" closes it; any other action opens
 * it once, and the static showing flag blocks a second dialog while one is up.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.ixveren.myav.MyAV;

public class KeyboardController {
	/**
	 * Shared with the watcher and the listeners; each listener that closes the dialog clears it.
	 */
	public static Boolean showing = false;
	EditText input;
	public static AlertDialog dialog;

	public void updateState(Activity ViewScreenActivity, Context con, int deviceIndex, int itemPosition, String action) {
		System.out.println("KEYBOARD===="+"keyboardShowing="+showing+" currText="+MyAV.currentText+" state="+action);
		// showing is set before the dialog task runs on the UI thread, so a repeat call arriving
		// meanwhile queues no second dialog. A KeyboardWatcher then pushes remote text into the
		// field.
		if (showing == false && action.equals("0")==false) {
			showing = true;
			ViewScreenActivity.runOnUiThread(new KeyboardDialogTask(this, con, deviceIndex, ViewScreenActivity,itemPosition));   			
			KeyboardWatcher kbw = new KeyboardWatcher(this, ViewScreenActivity);
			kbw.start();
		}
		else if (action.equals("0") && dialog != null) {
			ViewScreenActivity.runOnUiThread(new KeyboardDismissTask(this));    							
			showing=false;					
		}	
	}
}

/*
 * Handles the dialog being cancelled. It clears the showing flag and sends the device's
 * KEYBOARDEXIT command, if one is defined, just as the Cancel button does.
 */
package com.ixveren.myav.dialog;

import android.content.DialogInterface;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

class KeyboardCancelListener implements DialogInterface.OnCancelListener{
	final KeyboardDialogTask owner;
	KeyboardCancelListener(KeyboardDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// No dismiss call is made here, because a cancelled dialog is already being dismissed by
		// the framework.
		KeyboardController.showing = false;
		for (int k=1;k<400;k++) {
			if (MyAV.buttons[owner.deviceIndex][2][k]== null) break;
			if (MyAV.buttons[owner.deviceIndex][2][k].equals("KEYBOARDEXIT")==false) continue;
			else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CommandDispatcher3.dispatch(owner.activity,owner.context,MyAV.devices[owner.deviceIndex][5] + MyAV.buttons[owner.deviceIndex][0][k] + MyAV.devices[owner.deviceIndex][6],owner.deviceIndex,MyAV.buttons[owner.deviceIndex][0][k],k,null,null);			
				break;
			}
		}
	}
}

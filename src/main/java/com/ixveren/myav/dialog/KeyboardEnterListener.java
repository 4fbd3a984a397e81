/*
 * Submits the entered text when the editor action fires. It fills the text into the button's
 * command template and sends it, closes the dialog, then sends the device's KEYBOARDENTER command
 * if one is defined.
 */
package com.ixveren.myav.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

class KeyboardEnterListener implements TextView.OnEditorActionListener {
	private final KeyboardDialogTask owner;
	KeyboardEnterListener(KeyboardDialogTask owner){
		this.owner=owner;
	}
	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		String resultInput = owner.keyboard.input.getText().toString();
		// Every <inputtext> is replaced, so SEARCH<inputtext> with abc becomes SEARCHabc. The
		// result is wrapped in the device prefix and suffix, and 9999 is passed in place of a
		// button index.
		String submitCmd = MyAV.buttons[owner.deviceIndex][0][owner.itemIndex].replace("<inputtext>", resultInput);
		CommandDispatcher3.dispatch(owner.activity,owner.context,MyAV.devices[owner.deviceIndex][5]+submitCmd+MyAV.devices[owner.deviceIndex][6],owner.deviceIndex,submitCmd,9999,null,null);
		KeyboardController.dialog.dismiss();
		KeyboardController.showing = false;
		for (int k=1;k<400;k++) {
			if (MyAV.buttons[owner.deviceIndex][2][k] == null) break;
			if (MyAV.buttons[owner.deviceIndex][2][k].equals("KEYBOARDENTER")==false) continue;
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
		// Returning false leaves the event unconsumed, so the default editor action still runs.
		return false;
	}
}

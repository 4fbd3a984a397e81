/*
 * Runs on the UI thread to copy MyAV.currentText into the keyboard field and move the cursor to
 * its end.
 */
package com.ixveren.myav.dialog;

import com.ixveren.myav.MyAV;

class SetTextTask implements Runnable {
	final KeyboardWatcher owner;
	SetTextTask(KeyboardWatcher owner){
		this.owner = owner;
	}
	@Override
	public void run()
	{
		//Update keyboard with remote input
		owner.keyboard.input.setText(""+MyAV.currentText);
		owner.keyboard.input.setSelection(owner.keyboard.input.getText().length());

	}
}

/*
 * Background thread that polls every 200 ms until both the remote text and the dialog's field
 * exist. It then posts one SetTextTask to the UI thread and ends. It stops without posting once
 * showing is false or GlobalState.counter becomes 1.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

class KeyboardWatcher extends Thread {
	final KeyboardController keyboard;
	final Activity activity;

	KeyboardWatcher(KeyboardController keyboard,Activity activity){
		this.keyboard = keyboard;
		this.activity = activity;
	}


	@Override
	public void run()
	{
		while (GlobalState.counter != 1 && keyboard.showing) {			
			if (MyAV.currentText == null || keyboard.input == null) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			activity.runOnUiThread(new SetTextTask(this));
			break;
		}
	}

}

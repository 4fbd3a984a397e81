/*
 * Closes whichever keyboard dialog is in the static field at the moment this runs on the UI
 * thread.
 */
package com.ixveren.myav.dialog;

class KeyboardDismissTask implements Runnable {
	final KeyboardController keyboard;

	KeyboardDismissTask(KeyboardController keyboard) {
		this.keyboard = keyboard;
	}

	public void run() {
		keyboard.dialog.dismiss();
	}
}

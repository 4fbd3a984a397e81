/*
 * Builds and shows the text-entry dialog on the UI thread. The field is prefilled from
 * MyAV.currentText with the cursor at the end. The EditText and dialog are stored on the
 * controller so the listeners and watcher can reach them. Each listener receives this task to
 * learn the device and the button whose command takes the text.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.ixveren.myav.MyAV;

class KeyboardDialogTask implements Runnable {
	final KeyboardController keyboard;
	final Context context;
	final int deviceIndex;
	final Activity activity;
	/**
	 * Index in the device's button table of the command template containing <inputtext>.
	 */
	final int itemIndex;


	KeyboardDialogTask(KeyboardController keyboard,Context context, int deviceIndex, Activity activity,int itemIndex) {
		this.keyboard = keyboard;
		this.context = context;
		this.deviceIndex = deviceIndex;
		this.activity = activity;
		this.itemIndex = itemIndex;
	}

	@Override
	public void run() {		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Enter Text");
		builder.setOnCancelListener(new KeyboardCancelListener(this) );
		keyboard.input = new EditText(context);
		keyboard.input.setInputType(InputType.TYPE_CLASS_TEXT);
		keyboard.input.setSingleLine();
		// Without currentText the field starts empty. Calling setSelection after setText puts the
		// cursor after the prefilled text.
		if (MyAV.currentText != null) {
			keyboard.input.setText(""+MyAV.currentText);
			keyboard.input.setSelection(keyboard.input.getText().length());
		}
		keyboard.input.setOnEditorActionListener(new KeyboardEnterListener(this));
		builder.setPositiveButton("OK",  new KeyboardOkListener(this));
		builder.setNegativeButton("Cancel",  new KeyboardCancelButtonListener(this));
		builder.setView(keyboard.input);
		// Held in a static field so KeyboardDismissTask and the enter listener can close it.
		KeyboardController.dialog = builder.create();
		KeyboardController.dialog.show();
	}
}

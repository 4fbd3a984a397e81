/*
 * Reloads the model list for a fixed make and type on every change to the codeset search text,
 * passing a normalised copy of the text to a new ModelPanel.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.text.Editable;
import android.text.TextWatcher;

class CodesetTextWatcher implements TextWatcher {

	final DeviceSetupClickListener screen;
	
	final String make;
	
	final String type;
	
	CodesetTextWatcher(DeviceSetupClickListener screen, String make, String type){
		
		this.screen = screen;
		this.make = make;
		this.type = type;
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {

			// Hyphens, spaces and underscores are stripped, so "12-3 4" and "1234" load the same
			// models.
			String ctr = "" + s;
			ctr = ctr.replace("-", "");
			ctr = ctr.replace(" ", "");
			ctr = ctr.replace("_", "");

			ModelPanel panel = new ModelPanel();

			panel.loadModels(screen.activity, screen.context, make, type, ctr);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

}

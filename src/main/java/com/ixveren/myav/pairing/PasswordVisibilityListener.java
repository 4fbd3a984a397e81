/*
 * Switches the login password field, id 60002, between plain and masked text as its Show checkbox
 * changes.
 */
package com.ixveren.myav.pairing;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	
	final LoginPanelBuilder owner;

	PasswordVisibilityListener(LoginPanelBuilder owner) {
		this.owner=owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reaches the activity through LoginPanelBuilder's HomeScreen owner; if the field is not
		// in the hierarchy the lookup returns null and nothing changes.
		EditText passwordText=(EditText)owner.owner.activity.findViewById(60002); 

		if(passwordText!=null) {
			if(isChecked) {
				// A null transformation method displays the text as typed.
				passwordText.setTransformationMethod(null);
			}
			else {
				passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
		
	}
	
}

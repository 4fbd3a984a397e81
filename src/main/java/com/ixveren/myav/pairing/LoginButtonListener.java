/*
 * Handles the login panel buttons: on OK it copies the username and password fields into
 * HomeScreen's static screenKey and screenArg, and on any click it toggles the soft keyboard.
 */
package com.ixveren.myav.pairing;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class LoginButtonListener implements View.OnClickListener {
	
	final HomeScreen owner;
	
	LoginButtonListener(HomeScreen owner) {
		this.owner=owner;
	}
	
    @Override
    public void onClick(View v) {
    	// Every view using this listener needs a String tag; a null tag throws here.
    	if(((String)v.getTag()).equals("OK")) { //OK is pressed
    		// 60001 and 60002 are the username and password fields LoginPanelBuilder creates; if a
    		// field is not found, its old static value is kept.
    		EditText txt1=(EditText)owner.activity.findViewById(60001); 
    		EditText txt2=(EditText)owner.activity.findViewById(60002); 
    		if(txt1!=null) {
    			HomeScreen.screenKey=txt1.getText().toString();		
    		}
    		if(txt2!=null) {
    			HomeScreen.screenArg=txt2.getText().toString();		
    		}
    	}
	    InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService(owner.activity.INPUT_METHOD_SERVICE);
	    // toggleSoftInput flips the keyboard's current state rather than only hiding it.
	    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);		
    }
}

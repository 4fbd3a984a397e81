/*
 * Click handler for a PIN entry. When the clicked view's tag is PIN, it stores the text of
 * EditText 60001 in MyAV.pin, toggles the soft keyboard, sets pinState to 3 and decrements
 * pinAttempts. It then redraws the current layout through ScreenLayout.resizeLayout and clears
 * alertShow.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.ScreenLayout;

public class PinSubmitListener implements View.OnClickListener {

	public void onClick(View view) {
		Activity activity = null;
		Context context = view.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity) context;
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		String desc = (String) view.getTag();
		// The content description must parse as an int, or a NumberFormatException is thrown
		// before the PIN is read.
		int channel = Integer.parseInt((String) view.getContentDescription());
		View line78 = (View)activity.findViewById(60001);
		String result = "";
		// If the field is missing, an empty PIN is stored and the attempt is still counted.
		if (line78!=null){
			result= ((EditText)line78).getText().toString();
		}
		if (desc.equals("PIN")){
			MyAV.pin= result;
			InputMethodManager imm = (InputMethodManager)
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput hides the keyboard if it is showing and shows it otherwise.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			MyAV.pinState=3;
			MyAV.pinAttempts--;
			new ScreenLayout().resizeLayout(activity,context, MyAV.currentLayout,1);
			MyAV.alertShow=0;
		}

	}
}

/*
 * Builds and shows the dialog for renumbering one channel row, titled with its current number and
 * name. OK hands the typed text to RenumberClickListener and Cancel just closes the dialog.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.ixveren.myav.MyAV;

public class RenumberDialog {
	public void showRenumberDialog(Activity activity, Context context, int position, int renumberTarget) {
		final EditText input;
		String current = MyAV.channelRows[position][9];
		AlertDialog.Builder renumber = new AlertDialog.Builder(context);
		renumber.setTitle("Renumber " + MyAV.channelRows[position][0] + " " + MyAV.channelRows[position][1] + "\n Use '*' for '-'");
		input = new EditText(context);
		// Phone input gives a keypad with '*' and '#' but no '-', which is why the title tells the
		// user to type '*'.
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		renumber.setPositiveButton("OK", new RenumberClickListener(this, input, position, context, activity, renumberTarget));
		renumber.setNegativeButton("Cancel", new CancelClickListener(this));
		renumber.setView(input);
		renumber.show();
	}	

}

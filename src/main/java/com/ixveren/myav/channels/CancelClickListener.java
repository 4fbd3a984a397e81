/*
 * Dismisses the renumber dialog when its Cancel button is pressed, leaving the channel number
 * unchanged.
 */
package com.ixveren.myav.channels;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final RenumberDialog dialog;

	CancelClickListener(RenumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog0, int arg1) {
		dialog0.dismiss();
	}
}

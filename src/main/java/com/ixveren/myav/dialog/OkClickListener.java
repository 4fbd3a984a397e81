/*
 * Dismisses the popup when OK is pressed and clears AlertPopup.isShowing, which the dismiss
 * listener also clears.
 */
package com.ixveren.myav.dialog;

import android.view.View;
import android.widget.PopupWindow;

class OkClickListener implements View.OnClickListener {
	final AlertPopupTask builder;
	final PopupWindow window;
	OkClickListener(AlertPopupTask builder,PopupWindow window){this.builder=builder;this.window=window;}
	public void onClick(View arg0) {
		window.dismiss();AlertPopup.isShowing =false;
	}
}

/*
 * Clears AlertPopup.isShowing whenever the popup is dismissed, by OK or otherwise.
 */
package com.ixveren.myav.dialog;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener{
	final AlertPopupTask builder;
	DismissListener(AlertPopupTask builder){this.builder=builder;}
	public  void onDismiss() {
		AlertPopup.isShowing =false;
	}
}

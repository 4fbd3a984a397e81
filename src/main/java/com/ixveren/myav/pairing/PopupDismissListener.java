/*
 * When the popup it is attached to is dismissed, this sets the shared GlobalState.connected flag
 * back to true.
 */
package com.ixveren.myav.pairing;

import android.widget.PopupWindow;

import com.ixveren.myav.GlobalState;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final IrCodeEditor owner;

    PopupDismissListener(IrCodeEditor irCodeEditor)
    {
        owner = irCodeEditor;

    }

    public void onDismiss() {
        GlobalState.connected = true;

    }
}

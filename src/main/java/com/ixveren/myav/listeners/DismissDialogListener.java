/*
 * Dialog button handler that closes the dialog for whichever button index it receives.
 */
package com.ixveren.myav.listeners;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ItemDragListener owner;

    DismissDialogListener(ItemDragListener owner) {
        super();
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int n) {
        dialog.dismiss();
    }
}

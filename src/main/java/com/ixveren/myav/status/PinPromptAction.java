/*
 * Runnable that opens a PIN entry through a new PinDialog, using the owner's activity and context
 * with the arguments "PIN" and 999.
 */
package com.ixveren.myav.status;

import com.ixveren.myav.dialog.PinDialog;

class PinPromptAction implements Runnable {
    final FeedbackThread owner;

    PinPromptAction(FeedbackThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PinDialog pdAva = new PinDialog();
        pdAva.showPinEntry(this.owner.owner.activity, this.owner.context, "PIN", 999);
    }
}

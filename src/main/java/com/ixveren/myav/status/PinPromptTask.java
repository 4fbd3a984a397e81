/*
 * Runnable that shows a PIN entry through a fresh PinDialog for the owner's activity and context,
 * passing "PIN" and 999.
 */
package com.ixveren.myav.status;

import com.ixveren.myav.dialog.PinDialog;

class PinPromptTask implements Runnable {
    final FeedbackThread owner;

    PinPromptTask(FeedbackThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PinDialog pdAva = new PinDialog();
        pdAva.showPinEntry(this.owner.owner.activity, this.owner.context, "PIN", 999);
    }
}

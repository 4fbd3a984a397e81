/*
 * Runnable that makes a new ScreenLayout and has it resize MyAV.currentLayout for the owner's
 * activity and context, passing the fixed argument 1.
 */
package com.ixveren.myav.status;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.ScreenLayout;

class MessageDialogTask implements Runnable {
    final FeedbackThread owner;

    MessageDialogTask(FeedbackThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ScreenLayout mdAva = new ScreenLayout();
        mdAva.resizeLayout(this.owner.owner.activity, this.owner.context, MyAV.currentLayout, 1);
    }
}

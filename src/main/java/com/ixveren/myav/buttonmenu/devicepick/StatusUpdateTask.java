/*
 * Runs on the UI thread to add one message, on a new line, to the controller's accumulated status
 * text and show it in the view with id 60009.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.app.Activity;
import android.widget.TextView;

class StatusUpdateTask implements Runnable {

    final ConnectController owner;
    final Activity activity;
    final String message;

    StatusUpdateTask(ConnectController owner, Activity activity, String message) {
        this.owner = owner;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        owner.statusView = (TextView) this.activity.findViewById(60009);
        // Without that view the message is dropped and is not added to statusText.
        if (owner.statusView != null) {
            owner.statusText = owner.statusText + "\n" + this.message;
            owner.statusView.setText(owner.statusText);
        }
    }
}

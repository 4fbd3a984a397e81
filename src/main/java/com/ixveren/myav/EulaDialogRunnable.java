/*
 * Shows the licence agreement as a dialog whose text comes from DialogStore under
 * "dialog_install_eula".
 */
package com.ixveren.myav;

import android.app.AlertDialog;

import com.ixveren.myav.data.DialogStore;

class EulaDialogRunnable implements Runnable {

    final MyAV owner;

    EulaDialogRunnable(MyAV owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.thisContext);

        DialogStore store = new DialogStore();

        builder.setMessage(store.lookupText("dialog_install_eula"));
        // Both buttons share one listener, which tells them apart by its which argument.
        builder.setPositiveButton("Agree", owner.eulaClickListener);
        builder.setNegativeButton("Decline", owner.eulaClickListener);
        builder.setTitle("End User Licence Agreement");
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it without a
        // choice.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }
}

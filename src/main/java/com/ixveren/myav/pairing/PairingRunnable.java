/*
 * Builds and shows the pairing code dialog on the UI thread, using the builder PairingDialog.show
 * created. The dialog has a numeric single-line field, OK and Cancel buttons, and an editor-action
 * listener on the field. Each listener gets this runnable so it can reach deviceIndex, activity,
 * context and the dialog holder.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

class PairingRunnable implements Runnable {

    final PairingDialog dialogHolder;

    final Context context;

    final int deviceIndex;

    final Activity activity;

    PairingRunnable(PairingDialog dialogHolder, Context context, int deviceIndex, Activity activity) {
        this.dialogHolder = dialogHolder;
        this.context = context;
        this.deviceIndex = deviceIndex;
        this.activity = activity;
    }

    @Override
    public void run() {
        dialogHolder.builder.setTitle("Please enter the code displayed on your TV");

        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine();
        input.setOnEditorActionListener(new AuthCookieEditorListener(this, input));

        dialogHolder.builder.setPositiveButton("OK", new AuthCookieOkListener(this, input));
        dialogHolder.builder.setNegativeButton("Cancel", new AuthCookieCancelListener(this));

        dialogHolder.builder.setView(input);

        // The created dialog is stored in the holder before it is shown, because
        // AuthCookieEditorListener dismisses it through that field.
        dialogHolder.dialog = dialogHolder.builder.create();
        dialogHolder.dialog.show();
    }
}

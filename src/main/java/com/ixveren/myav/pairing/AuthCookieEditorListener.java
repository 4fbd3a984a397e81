/*
 * Handles the keyboard action key on the pairing code field, as an alternative to the OK button.
 * It puts the typed code into the first device entry that holds the <authcookie> placeholder. It
 * then stores the code in device column 38 and as the AUTHCOOKIE setting, resets the busy flags
 * and closes the dialog through the PairingDialog held by the owner.
 */
package com.ixveren.myav.pairing;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

class AuthCookieEditorListener implements TextView.OnEditorActionListener {
    final EditText input;
    final PairingRunnable owner;

    AuthCookieEditorListener(PairingRunnable owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
        String left = "" + editText.getText();
        // The code is read from the field passed to the constructor, not from the editText
        // argument. There is no length check, so an empty field is stored as is and replaces the
        // placeholder with nothing.
        String right = input.getText().toString();
        for (int i = 0; i < 200; i++) {
            if (MyAV.entries[owner.deviceIndex][i][0] == null) break;
            if (MyAV.entries[owner.deviceIndex][i][0].contains("<authcookie>")) {
                MyAV.entries[owner.deviceIndex][i][0] = MyAV.entries[owner.deviceIndex][i][0].replace("<authcookie>", right);
                break;
            }
        }
        MyAV.devices[owner.deviceIndex][38] = right;
        MyAV.saveDeviceSetting(owner.activity, owner.context, "AUTHCOOKIE", MyAV.devices[owner.deviceIndex][31], right);
        MyAV.busyState = 0;
        GlobalState.counter = 11;
        // The dialog field is set in PairingRunnable.run before the dialog is shown, so it is set
        // by the time this listener fires.
        owner.dialogHolder.dialog.dismiss();
        // Returning false leaves the action unconsumed for the framework.
        return false;
    }
}

/*
 * Handles the OK button of the pairing code dialog. It applies a non-empty code the same way as
 * the editor action does: the first entry containing <authcookie> gets the code, device column 38
 * holds it, and it is saved under AUTHCOOKIE keyed by column 31.
 */
package com.ixveren.myav.pairing;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

class AuthCookieOkListener implements DialogInterface.OnClickListener {
    final EditText input;
    final PairingRunnable owner;

    AuthCookieOkListener(PairingRunnable owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String cookie = input.getText().toString();
        // With an empty field nothing is stored or substituted, but the busy flags below are still
        // reset.
        if (null != cookie && cookie.length() > 0) {
            // The scan stops at the first null entry or after 200 rows, and only one placeholder
            // is replaced.
            for (int i = 0; i < 200; i++) {
                if (MyAV.entries[owner.deviceIndex][i][0] == null) break;
                if (MyAV.entries[owner.deviceIndex][i][0].contains("<authcookie>")) {
                    MyAV.entries[owner.deviceIndex][i][0] = MyAV.entries[owner.deviceIndex][i][0].replace("<authcookie>", cookie);
                    break;
                }
            }
            MyAV.devices[owner.deviceIndex][38] = cookie;
            String entry = MyAV.devices[owner.deviceIndex][31];
            String s = cookie;
            MyAV.saveDeviceSetting(owner.activity, owner.context, "AUTHCOOKIE", entry, s);
        }
        // Returns MyAV.busyState and the counter to 0 and 11, undoing the 1 and 10 set by
        // PairingDialog.
        MyAV.busyState = 0;
        GlobalState.counter = 11;
    }
}

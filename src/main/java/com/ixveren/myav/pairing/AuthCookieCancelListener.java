package com.ixveren.myav.pairing;

import android.content.DialogInterface;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

/**
 * Cancel closes the dialog and restores MyAV.busyState to 0 and the counter to 11 without storing a code.
 */
class AuthCookieCancelListener implements DialogInterface.OnClickListener {
    final PairingRunnable owner;

    AuthCookieCancelListener(PairingRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MyAV.busyState = 0;
        GlobalState.counter = 11;
    }
}

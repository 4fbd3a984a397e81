package com.ixveren.myav.pairing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

public class PairingDialog {

    AlertDialog.Builder builder;

    AlertDialog dialog;

    /**
     * Sets MyAV.busyState to 1 and the counter to 10 while the dialog is open. Every dialog listener
     * resets them to 0 and 11.
     */
    public void show(final Activity activity, final Context context, final int deviceIndex) {
        builder = new AlertDialog.Builder(context);
        MyAV.busyState = 1;
        GlobalState.counter = 10;
        activity.runOnUiThread(new PairingRunnable(this, context, deviceIndex, activity));
    }
}

package com.ixveren.myav.remote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

/**
 * Background thread that learns one IR code from the remote at index irIndex and stores it as the
 * button's code, both in memory and in the user database.
 */
final class IrLearnTask extends Thread {
    final View view;
    final IrRemote learner;
    final int irIndex;
    final int deviceIndex;
    final int buttonIndex;
    final Context context;

    IrLearnTask(View view, IrRemote learner, int irIndex, int deviceIndex, int buttonIndex, Context context) {
        super();
        this.view = view;
        this.learner = learner;
        this.irIndex = irIndex;
        this.deviceIndex = deviceIndex;
        this.buttonIndex = buttonIndex;
        this.context = context;
    }

    @Override
    public void run() {
        int viewId = view.getId();
        MyAV.showStatus("Learning", "#FFFFFF", viewId, 1.0f, true, 0);
        // Blocks until the device returns a code or gives up; anything of length 2 or less counts
        // as a failure.
        int[] code = learner.receiveCode(irIndex, deviceIndex);
        if (code != null && code.length > 2) {
            String pronto = new IrCodeFormatter().encodeCode(code);
            // Learned codes are stored in the same "IR--1--0--" prefixed form that other buttons
            // use.
            String val = "IR--1--0--" + pronto;
            MyAV.buttons[deviceIndex][0][buttonIndex] = val;
            MyAV.showStatus("OK", "#00FF00", 50028, 1.0f, false, 0);
            MyAV.showStatus("", "", viewId, 1.0f, false, 0);
            MyAV.showStatus("", "", 1, 1.0f, false, 5);
            // The UPDATE keys on command name, codeset, make and type, so every matching row for
            // this product gets the new code.
            SQLiteOpenHelper helper = new DatabaseHelper(context, "myuserIRDB", null, 1);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("UPDATE buttons set code=? WHERE COMMAND=? AND codeset=? and make=? AND type=? ",
                    new Object[]{pronto, MyAV.buttons[deviceIndex][2][buttonIndex], MyAV.devices[deviceIndex][11], MyAV.devices[deviceIndex][0], MyAV.devices[deviceIndex][2]});
            helper.close();
            return;
        }
        // A null result reaches this line and throws; a first element of 0 is shown as a timeout,
        // any other value as its number.
        String errorMsg = code[0] == 0 ? "Timeout" : "Error:" + code[0];
        MyAV.showStatus(errorMsg, "#FF0000", 50028, 1.0f, false, 0);
        MyAV.showStatus("", "#FFFFFF", viewId, 0.4f, false, 0);
        MyAV.showStatus("", "", 1, 0.4f, false, 8);
    }
}

/*
 * Replaces the message of the shared progress dialog with the bundle's "My Key" string. Messages
 * that arrive when no dialog exists are ignored.
 */
package com.ixveren.myav;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class StatusHandler extends Handler {
    final MyAV owner;

    StatusHandler(MyAV owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (MyAV.progressDialog != null){
            Bundle data = msg.getData();
            String text = data.getString("My Key");
            MyAV.progressDialog.setMessage(text);
        }
    }
}

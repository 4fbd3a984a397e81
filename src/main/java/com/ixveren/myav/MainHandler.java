/*
 * Handler bound to the looper passed in; handleMessage ignores every message, so anything sent to
 * it is dropped.
 */
package com.ixveren.myav;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {
    final MyAV owner;

    MainHandler(MyAV owner,Looper thisLooper){
        super(thisLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {

    }
}

/*
 * Runs NetAudioController.startCommand with the START command on its own thread, passing the
 * devices column 17 entry for the given channel.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.grid.NetAudioController;

class StartThread extends Thread {
    final int channel;
    final RemoteKeyClickListener owner;
    final Activity activity;
    final Context context;

    StartThread(RemoteKeyClickListener remoteKeyClickListener, Activity activity, Context context, int n) {
        super();
        owner = remoteKeyClickListener;
        this.activity = activity;
        this.context = context;
        channel = n;
    }

    public void run() {
        // The devices entry is read when the thread runs, not when it is constructed.
        new NetAudioController().startCommand(this.activity, this.context, this.channel, MyAV.devices[this.channel][17], "START");
    }
}

/*
 * Background job that rebuilds a device's channel data and then refreshes the UI. It calls
 * TableMigrator.migrateTable with user_channels, channels and APPS_ plus devices[index][1]. It
 * then sets MyAV.resizeChanLogos to 1, saves that in the UserInfo preferences and runs
 * ChannelLoadLauncher.start2. A ReloadRunnable is posted to the UI thread last.
 */
package com.ixveren.myav.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.channels.ChannelLoadLauncher;
import com.ixveren.myav.data.TableMigrator;

class ChannelSyncThread extends Thread {
    final int index;
    final MenuClickListener owner;

    ChannelSyncThread(MenuClickListener menuClickListener, int n) {
        super();
        owner = menuClickListener;
        index = n;
    }

    public void run() {
        TableMigrator m = new TableMigrator();
        m.migrateTable(owner.clickState.context,"user_channels","channels","APPS_"+MyAV.devices[index][1]);
        MyAV.resizeChanLogos = 1;
        SharedPreferences pref = owner.clickState.activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // apply writes the preference asynchronously; MyAV.resizeChanLogos already holds 1 for the
        // rest of this run.
        pref.edit().putInt("RESIZECHANLOGOS",MyAV.resizeChanLogos).apply();
        ChannelLoadLauncher loader = new ChannelLoadLauncher();
        loader.start2(owner.clickState.activity,owner.clickState.context,index,1,null);
        // Posted only after start2 returns, so the device switch runs after the channel load call.
        owner.clickState.activity.runOnUiThread(new ReloadRunnable(this));
    }
}

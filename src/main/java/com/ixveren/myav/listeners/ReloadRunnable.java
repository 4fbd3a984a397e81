/*
 * UI-thread task posted by ChannelSyncThread. It calls DeviceSwitcher.switchDevice with argument
 * 0, using the activity and context from the owning MenuClickListener's ClickState.
 */
package com.ixveren.myav.listeners;

import com.ixveren.myav.dialog.DeviceSwitcher;

class ReloadRunnable implements Runnable {
    final ChannelSyncThread owner;

    ReloadRunnable(ChannelSyncThread channelSyncThread) {
        owner = channelSyncThread;
    }

    public void run() {
        new DeviceSwitcher().switchDevice(owner.owner.clickState.activity,owner.owner.clickState.context,0);
    }
}

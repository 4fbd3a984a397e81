/*
 * Rebuilds the source list for one layout index when run. Only if that index is the layout
 * currently shown does it also resize the screen, always passing step 7.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.ScreenLayout;
import com.ixveren.myav.dialog.SourceListBuilder;

class RefreshRunnable implements Runnable {
    final Activity activity;
    final Context  context;
    final int      index;
    final IrDeviceInstaller owner;

    RefreshRunnable(IrDeviceInstaller owner, Activity activity, Context context, int index) {
        this.owner    = owner;
        this.activity = activity;
        this.context  = context;
        this.index    = index;
    }

    @Override
    public void run() {
        new SourceListBuilder().buildSourceList(activity, context, index);

        // Skipping the resize for layouts that are not shown avoids relaying out a different
        // screen.
        if (MyAV.currentLayout == index)
            new ScreenLayout().resizeLayout(activity, context, index, 7);
    }
}

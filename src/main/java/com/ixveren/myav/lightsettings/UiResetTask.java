package com.ixveren.myav.lightsettings;

import android.widget.RelativeLayout;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.pairing.DeviceListBuilder;
import com.ixveren.myav_pana_trial.R;

/**
 * Runnable posted to the UI thread to clear the tile grid and rebuild the device list for the new
 * profile.
 */
class UiResetTask implements Runnable {
    final StartupThread startupThread;

    UiResetTask(final StartupThread startupThread) {
        this.startupThread = startupThread;

    }

    @Override
    public void run() {
        // dismiss the grid popup if it is showing
        if (MyAV.popupWindow!=null)
        {
               // A popup left showing would still point at views that are about to be removed.
               if (MyAV.popupWindow.isShowing()) MyAV.popupWindow.dismiss();
        }

        // find the container with the tiles in it
        final RelativeLayout grid = (RelativeLayout)startupThread.activity.findViewById(R.id.main);
        if (grid!=null)
        {
                grid.removeAllViewsInLayout();
                grid.removeAllViews();

                // Set to 11 after the grid is cleared, matching the value the startup thread sets
                // once reset finishes.
                GlobalState.counter=11;


                // add the list container to the grid
                new DeviceListBuilder().addDevicePanel(startupThread.activity, startupThread.context, grid, startupThread.profileNumPlusOne);							 // startup list panels
        }
}
}

/*
 * Runnable that resizes the screen layout for one row in the given mode and then, only when the
 * device at deviceIndex is typed AVR or AMP, reassigns devices for it. Every argument is held in a
 * final field set by the constructor, and the device type is read from the shared MyAV.devices
 * table when run() executes.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.DeviceAssigner;
import com.ixveren.myav.dialog.ScreenLayout;

class AvrRefreshTask
    implements Runnable
{

    AvrRefreshTask(DeviceLoader deviceLoader, int layoutMode, Activity ac, Context ctx, int rowIndex, int devIndex)
    {
        loader = deviceLoader;
        mode = layoutMode;
        activity = ac;
        context = ctx;
        row = rowIndex;
        deviceIndex = devIndex;
    }

    @Override
    public void run()
    {
        ScreenLayout screenLayout = new ScreenLayout();
        screenLayout.resizeLayout(activity, context, row, mode);

        // Column 2 holds the device type, and it is tested for null first so the equals calls
        // never run on an empty row.
        if(MyAV.devices[deviceIndex][2] != null && (MyAV.devices[deviceIndex][2].equals("AVR") || MyAV.devices[deviceIndex][2].equals("AMP"))) {
            DeviceAssigner deviceAssigner = new DeviceAssigner();
            deviceAssigner.assignDevices(activity, context, deviceIndex);
        }

    }

    private final Activity activity;
    private final Context context;
    private final int mode;
    private final DeviceLoader loader;
    private final int row;
    private final int deviceIndex;
}

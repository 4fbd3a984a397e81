/*
 * Runnable that rebuilds the source list for the device at index. When that device is the one
 * recorded in MyAV.tvDevice, it also resizes the layout for it in mode 7. All inputs are fixed by
 * the constructor, and the TV check reads the shared value at run time.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.ScreenLayout;
import com.ixveren.myav.dialog.SourceListBuilder;

class PostInstallTask
    implements Runnable
{

    PostInstallTask(DeviceLoader deviceLoader, Activity ac, Context ctx, int deviceIndex)
    {
        loader = deviceLoader;
        activity = ac;
        context = ctx;
        index = deviceIndex;
    }

    @Override
    public void run()
    {
        SourceListBuilder sourceListBuilder = new SourceListBuilder();
        sourceListBuilder.buildSourceList(activity, context, index);
        // The comparison uses MyAV.tvDevice as it stands when run() executes, not when the task
        // was built.
        if(MyAV.tvDevice == index)
        {
            ScreenLayout screenLayout = new ScreenLayout();
            screenLayout.resizeLayout(activity, context, index, 7);
        }
    }

    private final DeviceLoader loader;
    private final Activity activity;
    private final Context context;
    private final int index;
}

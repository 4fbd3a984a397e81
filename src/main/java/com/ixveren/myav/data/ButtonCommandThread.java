/*
 * Thread that sends one button's command after a per-button delay. It waits for the number of
 * milliseconds stored in MyAV.buttons[row][4][index], then dispatches that button's code with the
 * device row's column 5 in front and column 6 behind.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

class ButtonCommandThread extends Thread
{

    ButtonCommandThread(DeviceLoader deviceLoader, int rowIndex, int buttonIndex, Activity ac, Context ctx)
    {
        loader = deviceLoader;
        row = rowIndex;
        index = buttonIndex;
        activity = ac;
        context = ctx;
    }

    @Override
    public void run()
    {
        long delay = 0L;
        int delay2 = 0;
        // A null delay entry means no wait. A non-numeric entry makes parseInt throw, so nothing
        // is sent.
        if(MyAV.buttons[row][4][index] != null)
            delay2 = Integer.parseInt(MyAV.buttons[row][4][index]);
        delay = delay2;
        try {
            Thread.sleep(delay);
        }
        catch(InterruptedException e)
        {
            // An interruption only ends the wait early; the command below is still dispatched.
            e.printStackTrace();
        }
        // Example: column 5 "A", code "PW" and column 6 "B" produce the string "APWB".
        CommandDispatcher3.dispatch(activity, context, MyAV.devices[row][5] + MyAV.buttons[row][0][index] + MyAV.devices[row][6], row, MyAV.buttons[row][0][index], 9999, null, null);
    }

    final DeviceLoader loader;
    final int row;
    final int index;
    final Activity activity;
    final Context context;
}

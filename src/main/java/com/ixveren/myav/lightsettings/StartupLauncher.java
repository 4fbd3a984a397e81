package com.ixveren.myav.lightsettings;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;

/**
 * Resets the device state and restarts discovery for a profile.
 */
public class StartupLauncher {
    /**
     * Counter 8 is set here as well, before the thread starts, so drawing stops at once.
     */
    public void start3(final Activity activity, final Context context, final int profileNumPlusOne) {
    	// tell the drawing routine not to add or remove anything as we are about to do so
        GlobalState.counter=8;
        new StartupThread(this,profileNumPlusOne,activity,context).start();
    }
}

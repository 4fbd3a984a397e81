/*
 * Starts a login on a new ComcastLoginThread, passing this starter so the thread can read and set
 * the shared prompt message.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;

public class ComcastLoginStarter
{
    public String message = null;
    
    public void startLogin(final Activity activity, final Context context, final String source, final Boolean remember, final Boolean retry)
    {
        final ComcastLoginThread loginThread = new ComcastLoginThread(this, activity, context, remember, source);
        loginThread.start();
    }
}

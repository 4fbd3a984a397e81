/*
 * Posted to the UI thread, it resets the retry count, flags a pending restart and then recreates
 * the login thread's activity.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;

class RestartAppRunnable implements Runnable
{
    final ComcastLoginThread login;

    RestartAppRunnable(final ComcastLoginThread login)
    {
        this.login = login;
    }

    @Override
    public void run()
    {
        MyAV.retryCount = 0;
        MyAV.restartPending = true;
        login.activity.recreate();
    }
}

/*
 * Posted to the UI thread, it writes Error in red (-65536 is Color.RED) into view 60010 of the
 * login thread's activity, and does nothing if that view is absent.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.widget.TextView;

class LoginErrorRunnable implements Runnable
{
    final ComcastLoginThread login;

    LoginErrorRunnable(final ComcastLoginThread login)
    {
        this.login = login;
    }

    @Override
    public void run()
    {
        final TextView statusView = (TextView)login.activity.findViewById(60010);
        if (statusView != null)
        {
            statusView.setTextColor(-65536);
            statusView.setText("Error");
        }
    }
}

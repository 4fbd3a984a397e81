/*
 * Runs on the UI thread after a reply containing a consumer key, writing a wait message in green
 * (-16711936 is Color.GREEN) to view 60010 if it exists.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.widget.TextView;

class LoginSuccessRunnable implements Runnable
{
    final ComcastLoginThread login;

    LoginSuccessRunnable(final ComcastLoginThread login)
    {
        this.login = login;
    }

    @Override
    public void run()
    {
        final TextView statusView = (TextView)login.activity.findViewById(60010);
        if (statusView != null)
        {
            statusView.setTextColor(-16711936);
            statusView.setText("Logged in, please wait");
        }
    }
}

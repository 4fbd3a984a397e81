/*
 * Runs on the UI thread to show the incorrect-credentials text in red (-65536 is Color.RED) in
 * view 60010, and skips this when the activity lacks that view.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.widget.TextView;

class LoginFailedRunnable implements Runnable
{
    final ComcastLoginThread login;

    LoginFailedRunnable(final ComcastLoginThread login)
    {
        this.login = login;
    }

    @Override
    public void run()
    {
        final TextView statusView = (TextView)login.activity.findViewById(60010);
        if(statusView != null)
        {
            statusView.setTextColor(-65536);
            statusView.setText("Incorrect username or password");
        }
    }
}

/*
 * Shows a toast built from a message's data bundle: the text comes from the mess key, and the
 * longmess flag picks the long duration over the short one, using the UpnpListener's application
 * context.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler
{
    final UpnpListener listener;

    ToastHandler(final UpnpListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void handleMessage(final Message message)
    {
        final Bundle data = message.getData();
        final String text = data.getString("mess");
        if (data.getBoolean("longmess"))
            Toast.makeText(listener.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(listener.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}

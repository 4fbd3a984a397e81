/*
 * Starts a SearchSender unless the static searching flag is set or MyAV.searchTimeout is exactly
 * 999; the sender itself sets and clears that flag.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

public class SsdpSearcher
{
    public static boolean searching;

    public void startSearch(final Activity activity, final Context context)
    {
        String str = "UPNP==SHOUTOUT RUNNING=";
        System.out.println(str + searching);
        if ((!searching) && (MyAV.searchTimeout != 999))
            new SearchSender(this, activity, context).start();
    }
}

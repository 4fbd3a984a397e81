/*
 * Reads every row of the discovery table in the app's myDB database. For each row whose make is
 * already a known device make, or when discovery is forced, it starts a listener thread and a
 * broadcaster thread that share that row's socket index. The columns give the destination port and
 * address, the payload, the local port spec and the patterns used to parse replies. The delay and
 * socketPorts fields are shared with those threads to stagger their start and to hold the bound
 * ports.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

public class DiscoveryManager
{
    /**
     * Start delay in ms; each broadcaster adds 1000 after reading it, and each listener sleeps for
     * whatever value it reads.
     */
    public int delay = 1350;
    /**
     * Indexed by row position, so a started row's position must stay below 20.
     */
    int[] socketPorts = new int[20];

    public void restoreDiscovery(final Context context, final Activity activity, final boolean forceAll)
    {
        final DatabaseHelper helper = new DatabaseHelper(context, "myDB", null, 1);
        final SQLiteDatabase database = helper.getReadableDatabase();
        final Cursor cursor = database.rawQuery("SELECT * FROM discovery", null);
        if (cursor != null)
        {
            final int realBlock = cursor.getCount();
            if (realBlock > 0)
                for (int i = 0; i < realBlock; i++)
                {
                    boolean boolForce = false;
                    cursor.moveToPosition(i);
                    final String forceRediscover = cursor.getString(12);
                    // Column 12 holding the text true forces this row even when its make is not
                    // yet known.
                    if ((forceRediscover != null) && (forceRediscover.equals("true")))
                        boolForce = true;
                    final String brand = cursor.getString(0);
                    System.out.println("med===make=" + brand + " rP==" + (MyAV.deviceMakes.indexOf(brand) > -1));
                    if ((brand != null) && ((MyAV.deviceMakes.indexOf(brand) > -1) || (forceAll) || (boolForce)))
                    {
                        // Column 1 must hold a decimal number, or parseInt throws out of this
                        // method.
                        final int destPort = Integer.parseInt(cursor.getString(1));
                        // <lansubnet> in the address is replaced by MyAV.subnetPrefix before the
                        // host mapping.
                        final String destAddress = MyAV.hostFor(cursor.getString(2).replace("<lansubnet>", MyAV.subnetPrefix));
                        final String sendTemplate = cursor.getString(3);
                        final String portSpec = cursor.getString(4);
                        cursor.getString(5);
                        final String pattern = cursor.getString(6);
                        final String nameFilter = cursor.getString(7);
                        cursor.getString(8);
                        final String secondaryHook = cursor.getString(9);
                        final String primaryHook = cursor.getString(10);
                        final String tertiaryHook = cursor.getString(11);
                        // Replace rules come from column 14; column 13 is not read.
                        final String replaceRules = cursor.getString(14);
                        // The row position i becomes the socket index, so the listener and the
                        // broadcaster for a row share MyAV.discoverySockets[i].
                        final DiscoveryListener listener = new DiscoveryListener(this, portSpec, i, pattern, replaceRules, primaryHook, secondaryHook, nameFilter, tertiaryHook, context, activity);
                        new Thread(listener).start();
                        final DiscoveryBroadcaster broadcaster = new DiscoveryBroadcaster(this, i, destAddress, sendTemplate, destPort);
                        new Thread(broadcaster).start();
                    }
                } //for
        } //if cursor
        helper.close();
    }
}

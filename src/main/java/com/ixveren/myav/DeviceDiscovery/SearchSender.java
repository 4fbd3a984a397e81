/*
 * Repeatedly multicasts SSDP M-SEARCH requests, cycling through the rootdevice, all-devices and
 * DIAL search targets. It waits while MyAV.discoveryState is 1, then sends a request about every
 * 1.3 seconds while the state is 0, and otherwise idles one second at a time. It stops when
 * GlobalState.counter is 1, when MyAV.searchTimeout is at least 999, or once the timeout in
 * seconds has passed. On the way out it clears SsdpSearcher.searching.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Date;

class SearchSender extends Thread
{
    final Activity activity;
    final Context context;
    final SsdpSearcher searcher;

    SearchSender(final SsdpSearcher searcher, final Activity activity, final Context context)
    {
        this.searcher = searcher;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run()
    {
        SsdpSearcher.searching = true;
        while (MyAV.discoveryState == 1)
        {
            try
            {
                Thread.sleep(150L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            final long startTime = new Date().getTime();
            int i = 0;
            String searchTarget = "";
            while ((GlobalState.counter != 1) && (MyAV.searchTimeout < 999))
            {
                // i runs 0, 1, 2, 3 and wraps, and rootdevice is sent for both 0 and 1, so it goes
                // out twice in every cycle of four requests.
                if (i <= 1)
                    searchTarget = "ST: upnp:rootdevice\r\n\r\n";
                if (i == 2)
                    searchTarget = "ST: ssdp:all\r\n\r\n";
                if (i == 3)
                    searchTarget = "ST: urn:dial-multiscreen-org:service:dial:1\r\n\r\n";
                if (++i > 3)
                    i = 0;
                // MX: 3 lets devices delay their answers by up to 3 seconds; the search target
                // line ends the headers with a blank line.
                final byte[] request = ("M-SEARCH * HTTP/1.1\r\nMan: \"ssdp:discover\"\r\nMX: 3\r\nHost: 239.255.255.250:1900\r\n" + searchTarget).getBytes();
                if ((MyAV.discoveryState == 0) && (MyAV.searchTimeout < 999))
                {
                    Thread.sleep(500L);
                    // A fresh socket on local port 64965 is opened and closed for each request,
                    // and no replies are read in this thread.
                    final MulticastSocket socket = new MulticastSocket(64965);
                    final InetAddress group = InetAddress.getByName(MyAV.hostFor("239.255.255.250"));
                    if (group.isMulticastAddress()) socket.joinGroup(group);
                    socket.setBroadcast(true);
                    socket.setTrafficClass(32);
                    // A TTL of 2 limits the datagram to two router hops.
                    socket.setTimeToLive(2);
                    // Connecting fixes the destination, which is why the packet is built without
                    // an address.
                    socket.connect(group, 1900);
                    socket.send(new DatagramPacket(request, request.length));
                    socket.disconnect();
                    socket.close();
                    Thread.sleep(800);
                    final long now = new Date().getTime();
                    // the timeout is given in seconds; 1000 marks the search as finished
                    if ((MyAV.searchTimeout != 1) && (now - startTime > 1000 * MyAV.searchTimeout))
                    {
                        // For example, with searchTimeout 20, the first send after 20 s sets it to
                        // 1000 and returns; a timeout of 1 never ends the search this way.
                        MyAV.searchTimeout = 1000;
                        return;

                    }
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000L);
                    }
                    catch (final InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (final SocketException e)
        {
            System.out.println("MCS===SEND==ERROR==" + e);
            // The toast appears only when the log level is below 2.
            if (MyAV.logLevel < 2)
                MyAV.showToast(activity, context, "==========multicast transmission error============", Boolean.valueOf(false));
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        catch (final InterruptedException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The flag is cleared on every exit, so a later start can launch a new sender.
            SsdpSearcher.searching = false;
        }
    }
}

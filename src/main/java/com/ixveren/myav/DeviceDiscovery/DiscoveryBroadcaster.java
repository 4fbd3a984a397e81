/*
 * Sends one discovery payload as a UDP datagram through a shared socket slot in
 * MyAV.discoverySockets, once every ten seconds for about 32 seconds. It first waits while
 * MyAV.discoveryState is 1, then sleeps for the manager's staggered delay. After that it sends
 * only while the state is 0 and pauses for any other value except 10. The loop stops once the slot
 * is null or closed or the state is 10; the DiscoveryListener with the same index binds the socket
 * and receives the replies on it.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

class DiscoveryBroadcaster implements Runnable
{

    /**
     * Index into MyAV.discoverySockets, shared with the listener that creates and binds that
     * socket.
     */
    final int socketIndex;
    final String address;
    final String payload;
    final int port;
    final DiscoveryManager theregisetrunit;

    DiscoveryBroadcaster(final DiscoveryManager manager, final int socketIndex, final String address, final String payload, final int port)
    {
        theregisetrunit = manager;
        this.socketIndex = socketIndex;
        this.address = address;
        this.payload = payload;
        this.port = port;
    }

    @Override
    public void run()
    {
        while (MyAV.discoveryState == 1)
        {
            try
            {
                Thread.sleep(150L);
            }
            catch (final InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            try
            {
                // each broadcaster waits one second longer than the previous one
                final int wait = theregisetrunit.delay;
                final DiscoveryManager manager = theregisetrunit;
                // With the starting value 1350, the first broadcaster sleeps 1350 ms, the second
                // 2350 ms, the third 3350 ms.
                manager.delay = (1000 + theregisetrunit.delay);
                Thread.sleep(wait);
            }
            catch (final InterruptedException e)
            {
                e.printStackTrace();
            }
            final long startTime = new Date().getTime();
            // Sending on a socket that another thread has closed throws SocketException, which
            // ends the loop through the catch below.
            while ((MyAV.discoverySockets[socketIndex] != null) && (!MyAV.discoverySockets[socketIndex].isClosed()) && (MyAV.discoveryState != 10))
            {
                if (MyAV.discoveryState != 0)
                {
                    try
                    {
                        Thread.sleep(1000L);
                    }
                    catch (final InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    continue;
                }
                final InetAddress target = InetAddress.getByName(address);
                final byte[] data = payload.getBytes();
                final DatagramPacket packet = new DatagramPacket(data, data.length, target, port);
                if ((MyAV.discoverySockets != null) && (MyAV.discoverySockets[socketIndex] != null))
                {
                    MyAV.discoverySockets[socketIndex].send(packet);
                }
                // Each send is followed by this 10 s sleep before the 32 s check, so at most four
                // sends happen: at about 0, 10, 20 and 30 s, after which 40 s has passed.
                Thread.sleep(10000L);
                final long now = new Date().getTime();
                if (now - startTime > 32000L)
                {
                    // Closing the shared socket also ends the listener's blocking receive on it,
                    // and nulling the slot stops both loops.
                    if (MyAV.discoverySockets[socketIndex] != null)
                        MyAV.discoverySockets[socketIndex].close();
                    MyAV.discoverySockets[socketIndex] = null;
                }
            }
        }
        catch (final SocketException e)
        {
            System.out.println("med==ERROR1=" + e.getMessage());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            System.out.println("med==ERROR2=" + e.getMessage());
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            System.out.println("med==ERROR3=" + e.getMessage());
        }
        Thread.currentThread().setPriority(1);
    }
}

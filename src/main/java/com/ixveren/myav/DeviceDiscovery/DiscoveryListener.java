/*
 * Listens on a UDP socket for replies to one discovery entry and records each replying device it
 * can identify. It binds the socket into MyAV.discoverySockets at its index, on a fixed or a
 * random port, then waits for the discovery state and the manager's delay. It receives packets
 * until the socket is closed or nulled, the state becomes 10, or about 32 seconds have passed.
 * From each reply it extracts an id using a pattern and optional replace rules, and a name using a
 * filter. It then looks up product details and the sender's MAC and passes them to DeviceRecorder.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductQuery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

class DiscoveryListener implements Runnable
{
    final Activity activity;
    final Context context;
    final String nameFilter;
    /**
     * Pattern given to MyAV.extractMatch to pull the device id from a reply; when null, no device
     * is recorded.
     */
    final String pattern;
    /**
     * Either a decimal port number or the text RANDOM.
     */
    final String portSpec;
    final String primaryHook;
    final String replaceRules;
    final String secondaryHook;
    final int socketIndex;
    final String tertiaryHook;
    final DiscoveryManager owner;

    DiscoveryListener(final DiscoveryManager owner, final String portSpec, final int socketIndex, final String pattern, final String replaceRules, final String primaryHook, final String secondaryHook, final String nameFilter, final String tertiaryHook, final Context context, final Activity activity)
    {
        this.owner = owner;
        this.portSpec = portSpec;
        this.socketIndex = socketIndex;
        this.pattern = pattern;
        this.replaceRules = replaceRules;
        this.primaryHook = primaryHook;
        this.secondaryHook = secondaryHook;
        this.nameFilter = nameFilter;
        this.tertiaryHook = tertiaryHook;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            int port;
            // nextInt(10000) yields 0 to 9999, so random ports fall between 50000 and 59999.
            if (portSpec.equals("RANDOM"))
                port = new Random().nextInt(10000) + 50000;
            else
                port = Integer.parseInt(portSpec);
            owner.socketPorts[socketIndex] = port;
            // Created unbound so that address reuse can be enabled; setReuseAddress only takes
            // effect when set before bind.
            MyAV.discoverySockets[socketIndex] = new DatagramSocket(null);
            MyAV.discoverySockets[socketIndex].setReuseAddress(true);
            MyAV.discoverySockets[socketIndex].bind(new InetSocketAddress(owner.socketPorts[socketIndex]));
        }
        catch (SocketException e)
        {
            e.printStackTrace();
        }
        while (MyAV.discoveryState == 1)
        {
            try
            {
                Thread.sleep(180L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            try
            {
                // Reads the shared delay without changing it; only the broadcasters add to it.
                Thread.sleep(owner.delay);
            }
            catch (final InterruptedException e)
            {
                e.printStackTrace();
            }
            final long startTime = new Date().getTime();
            while ((MyAV.discoverySockets[socketIndex] != null) && (!MyAV.discoverySockets[socketIndex].isClosed()) && (MyAV.discoveryState != 10))
            {
                if (MyAV.discoveryState != 0)
                    continue;
                final byte[] buffer = new byte[1024];
                final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Blocks until a packet arrives; if another thread closes the socket, the wait
                // ends with a SocketException, caught below.
                MyAV.discoverySockets[socketIndex].receive(packet);
                // The whole 1024-byte buffer is decoded, so unused bytes become zero characters
                // after the reply text, and longer datagrams are cut at 1024 bytes.
                final String reply = new String(buffer);
                // InetAddress.toString gives name/ip, or just /ip when no name is known; dropping
                // the slash leaves the IP text.
                final String address = ("" + packet.getAddress()).replace("/", "");
                // The reachability result is discarded; the probe waits at most 90 ms.
                InetAddress.getByName(address).isReachable(90);
                String udn = null;
                if (pattern != null)
                {
                    udn = MyAV.extractMatch(pattern, reply);
                }
                if (udn != null)
                {
                    // The id is stripped of spaces and uppercased before the rules run, so the
                    // from-text of a rule must be uppercase to match.
                    udn = udn.replace(" ", "").toUpperCase(Locale.US);
                    if (replaceRules != null)
                    {
                        // rules are "REPLACE<from>!<to>" joined by "%@"
                        final String[] rules = replaceRules.split("%@");
                        // For example REPLACEUUID:!ID turns UUID:1234 into ID1234; a rule with no
                        // "!" or an empty to-part makes rule[1] throw, which ends the thread.
                        for (int j = 0; j < rules.length; j++)
                        {
                            final String[] rule = rules[j].split("!");
                            udn = udn.replace(rule[0].replace("REPLACE", ""), rule[1]);
                        }
                    }
                }
                if (primaryHook != null)
                    MyAV.extractMatch(primaryHook, reply);
                if (secondaryHook != null)
                    MyAV.extractMatch(secondaryHook, reply);
                String name = null;
                if (nameFilter != null)
                    name = MyAV.extractMatch(nameFilter, reply);
                if (tertiaryHook != null)
                    MyAV.extractMatch(tertiaryHook, reply);
                if (udn != null)
                {
                    // Dashes and spaces are dropped, so 1234-ABCD becomes 1234ABCD, and the same
                    // cleaned id fills three argument slots.
                    final String cleanUdn = udn.toUpperCase(Locale.US).replace("-", "").replace(" ", "");
                    final String[] productInfo = new ProductQuery().queryProductInfo(context, address, cleanUdn, cleanUdn, cleanUdn, null);
                    final String arpMac = MyAV.lookupArpMac(address);
                    // A device is recorded only when productInfo[0] has a value and the ARP lookup
                    // gives a MAC other than null or all zeros.
                    if ((productInfo[0] != null) && (arpMac != null) && (!arpMac.equals("00:00:00:00:00:00")))
                    {
                        new DeviceRecorder().recordDevice(activity, context, productInfo[0], productInfo[2], address, arpMac, cleanUdn, null, arpMac, null, null, name);
                    }
                }
                // Checked only after a packet arrives, so with no traffic the receive stays
                // blocked until the broadcaster closes the socket.
                if (new Date().getTime() - startTime > 32000L)
                {
                    if (MyAV.discoverySockets[socketIndex] != null)
                        MyAV.discoverySockets[socketIndex].close();
                    MyAV.discoverySockets[socketIndex] = null;
                }
                // Random-port listeners rebind after every packet, closing the previous socket
                // before opening a new one.
                if (portSpec.equals("RANDOM") && (MyAV.discoverySockets[socketIndex] != null))
                {
                    MyAV.discoverySockets[socketIndex].close();
                    // The new port again falls in 50000 to 59999; replies sent to the old port are
                    // no longer received.
                    int port = new Random().nextInt(10000) + 50000;
                    owner.socketPorts[socketIndex] = port;
                    MyAV.discoverySockets[socketIndex] = new DatagramSocket(null);
                    MyAV.discoverySockets[socketIndex].setReuseAddress(true);
                    MyAV.discoverySockets[socketIndex].bind(new InetSocketAddress(owner.socketPorts[socketIndex]));
                }
            }
        }
        catch (SocketException e)
        {
            System.err.println("mede8 broadcast socket exeception" + e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}

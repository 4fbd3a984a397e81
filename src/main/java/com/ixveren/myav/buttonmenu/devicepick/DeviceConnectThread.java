/*
 * Runs the connection attempt for a device whose IP was entered by hand, off the UI thread, and
 * reports each step through the owning ConnectController. It first polls the shared MyAV lists for
 * about twelve seconds, looking for a discovered UPnP entry with this IP that is not marked
 * TIMEOUT. If it finds a MAC there, the thread ends without pinging or updating anything.
 * Otherwise it tries, in turn, two pings, a reachability check and a socket opened to the device
 * port, with a MAC lookup after each. A usable MAC makes it write the device into the parallel
 * MyAV lists at that MAC's index, save them and restart the startup screen.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.DeviceDiscovery.PingChecker;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;
import com.ixveren.myav.lightsettings.StartupLauncher;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collections;

class DeviceConnectThread extends Thread {

    final ConnectController owner;
    /**
     * Port specification, which may hold several entries separated by ',' or '---', or start with
     * ':' or '>'.
     */
    final String portSpec;
    final Activity activity;
    /**
     * UPnP location passed in by ConnectController; the status text appends it straight after the
     * IP, so it is treated as a path on that host.
     */
    final String xmlUrl;
    final String ipAddress;
    final String model;
    final String make;
    /**
     * Receives the productType argument and is stored as the friendly name.
     */
    final String nameTag;
    final Context context;

    DeviceConnectThread(ConnectController owner, String portSpec, Activity activity, String xmlUrl, String ipAddress,
            String model, String make, String nameTag, Context context) {
        this.owner = owner;
        this.portSpec = portSpec;
        this.activity = activity;
        this.xmlUrl = xmlUrl;
        this.ipAddress = ipAddress;
        this.model = model;
        this.make = make;
        this.nameTag = nameTag;
        this.context = context;
    }

    @Override
    public void run() {
        String macAddress = null;
        String portsAndProtocols = portSpec;
        // The leading newline leaves a blank line between this attempt and any earlier status
        // text.
        this.owner.appendStatus(this.activity, "\nAttempting to connect... Please wait");

        // Check to see if the device is already replying via uPnP
        // if so there is no point pinging it or bothering with anything else
        if ((this.xmlUrl != null) && (this.xmlUrl.length() > 5)) {
            this.owner.appendStatus(this.activity, "Checking for live uPnP info at " + this.ipAddress + this.xmlUrl);
            System.out.println("xmlurl=" + this.xmlUrl);
            // CHECK FOR LIVE UPNP RESPONSE
            int address_index = 0;
            // Each round sleeps before it checks, so the first check comes after two seconds and
            // six rounds give the discovery lists up to about twelve seconds to fill.
            for (int x = 0; x < 6; x++) {// Check for about 12 seconds
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    // An interrupt only cuts that one sleep short; polling carries on with the
                    // next check.
                    ex.printStackTrace();
                }
                // Find correct position in the IP address list
                address_index = MyAV.ipList.indexOf(this.ipAddress);
                // indexOf gives -1 while discovery has not yet listed this IP, so that round does
                // nothing.
                if (address_index >= 0) {
                    // With the index already non-negative, a frequency of at most 1 means exactly
                    // one entry for this IP.
                    if (Collections.frequency(MyAV.ipList, this.ipAddress) <= 1) { // SINGLE LIVE UPNP RESPONSE
                        String existingUrl = "";
                        address_index = MyAV.ipList.indexOf(this.ipAddress);
                        // Already exists
                        existingUrl = MyAV.modelNames.get(address_index);
                        // Skip entries marked with TIMEOUT
                        if ((existingUrl != null) && (existingUrl.contains("TIMEOUT") == false)) {
                            macAddress = MyAV.deviceMacs.get(address_index);
                            break;
                        }
                    } else { // MULTIPLE LIVE UPNP RESPONSES
                        int lastIndex = MyAV.ipList.lastIndexOf(this.ipAddress);
                        // Walks from the first to the last occurrence inclusive and skips other
                        // IPs in between; e.g. ipList [A, B, A] checks indices 0 and 2.
                        for (; address_index < lastIndex + 1; address_index++) {
                            if (MyAV.ipList.get(address_index).equals(this.ipAddress)) {
                                String existingUrl = MyAV.modelNames.get(address_index);
                                // Skip entries marked with TIMEOUT
                                if ((existingUrl != null) && (existingUrl.contains("TIMEOUT") == false)) {
                                    macAddress = MyAV.deviceMacs.get(address_index);
                                    // Only leaves the scan of matching entries, the polling goes on
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when UPnP gave no MAC, including the case where polling was skipped.
        if (macAddress == null) {
            String myMac = null;
            this.owner.appendStatus(this.activity, "Pinging " + this.ipAddress);
            PingChecker pingChecker = new PingChecker();
            String pingResponse = pingChecker.ping(this.ipAddress, null);
            this.owner.appendStatus(this.activity, "Ping=== Result =" + pingResponse);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            PingChecker pingChecker2 = new PingChecker();
            // The result of this second ping is discarded; only the MAC lookup that follows is
            // used.
            pingChecker2.ping(this.ipAddress, null);
            myMac = MyAV.lookupArpMac(this.ipAddress);
            // TRY AGAIN
            if ((myMac == null) || ((myMac != null) && (myMac.equals("00:00:00:00:00:00")))) {
                try {
                    InetAddress address = InetAddress.getByName(this.ipAddress);
                    // The reachability result is ignored, and the lookup below runs again either
                    // way.
                    address.isReachable(500); // 500ms timeout
                } catch (UnknownHostException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            myMac = MyAV.lookupArpMac(this.ipAddress);
            this.owner.appendStatus(this.activity, "PING==Mac Result =" + myMac);
            // Still no MAC address: try opening a socket to the device port
            if ((myMac == null) || ((myMac != null) && (myMac.equals("00:00:00:00:00:00")))) {
                this.owner.appendStatus(this.activity, "Mac address could not be found, attempting to open socket instead");
                if (portsAndProtocols != null) {
                    // Reduces the spec to a bare port: "80,443" becomes "80", "8080---x" becomes
                    // "8080", and for ":1234/tcp" the pattern matches the text between ':' or '>'
                    // and the next '/', which is "1234".
                    String portNumber = portsAndProtocols;
                    // Reduce the port spec to a bare port number
                    if (portNumber.contains(",")) {
                        portNumber = portNumber.split(",")[0];
                    }
                    if (portNumber.contains("---")) {
                        portNumber = portNumber.split("---")[0];
                    }
                    if (portNumber.startsWith(":") || portNumber.startsWith(">")) {
                        portNumber = MyAV.extractMatch("(((?<=:|>))(.*?(?=\\/)))", portNumber);
                    }
                    // A null port skips both the socket attempt and its status line.
                    if (portNumber != null) {
                        try {

                            // The constructor blocks until it connects or fails. A non-numeric
                            // port (NumberFormatException) and connection errors both land in the
                            // catch below, and then myMac keeps its earlier value.
                            Socket sock = new Socket(this.ipAddress, Integer.parseInt(portNumber));
                            sock.close();
                            myMac = MyAV.lookupArpMac(this.ipAddress);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        this.owner.appendStatus(this.activity, "Mac Result =" + myMac);
                    }
                }

            }
            // UPDATE MY AVS ARRAYS
            if ((myMac != null) && (!myMac.equals("00:00:00:00:00:00"))) {
                this.owner.appendStatus(this.activity, "Success! Adding to MyAV...");
                // The MAC is appended only when not already known, and its index then picks the
                // slot in every parallel list.
                int address_index = MyAV.productsFound.indexOf(myMac);
                if (address_index < 0) {
                    MyAV.productsFound.add(myMac);
                    // The MAC was absent before, so it is now the last element and this gives size
                    // minus one.
                    address_index = MyAV.productsFound.indexOf(myMac);
                }
                // Each set call needs the matching parallel list to already have a slot at
                // address_index, or it throws.
                MyAV.deviceMacs.set(address_index, myMac);
                MyAV.ipList.set(address_index, this.ipAddress);
                MyAV.modelNames.set(address_index, this.model);
                MyAV.deviceMakes.set(address_index, this.make);
                MyAV.friendlyNames.set(address_index, this.nameTag);
                MyAV.xmlUrls.set(address_index, this.xmlUrl);
                MyAV.fixedFlags.set(address_index, "YMANIP");
                // SAVE THE NEW UPDATED LIST
                ProductSaver productSaver = new ProductSaver();
                // Saving happens only after every parallel list holds the new values.
                productSaver.saveProducts(this.activity, this.context);
                // Returns the menu depth to the top before the startup screen is rebuilt with the
                // current profile.
                MyAV.currentLayer = 0;
                StartupLauncher startup = new StartupLauncher();
                startup.start3(this.activity, this.context, MyAV.currentProfile);
            } else {
                // Reached when every lookup gave null or the all-zero MAC.
                this.owner.appendStatus(this.activity, "Sorry, cannot connect to this IP address it appears to be dead.");
            }
        }
    }
}

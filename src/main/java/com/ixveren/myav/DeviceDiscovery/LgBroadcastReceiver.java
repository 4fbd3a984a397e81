/*
 * Reads replies on owner.manager.socket, the socket LgBroadcastSender broadcasts from, once
 * discoveryState leaves 1. A reply whose text starts with "&s" is checked with ProductQuery, and
 * it is handed to DeviceRecorder when the query's first entry is non-null and the ARP MAC is
 * neither null nor all zeros. This receiver and the sender both close and clear the shared socket
 * once 32 seconds have passed, and either one doing so ends both loops.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductQuery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

class LgBroadcastReceiver implements Runnable {

      final DiscoveryTask owner;

      LgBroadcastReceiver(DiscoveryTask discoveryTask) {
            this.owner = discoveryTask;
      }

      @Override
      public void run() {
            long time = 0;
            // Waits in 150 ms steps while discoveryState is 1.
            while (MyAV.discoveryState == 1) {
                  try {
                        Thread.sleep(150);
                  } catch (InterruptedException e1) {
                        e1.printStackTrace();
                  }

            }
            try {
                  time = new Date().getTime();

                  // Runs while the shared socket exists and is open and discoveryState is not 10;
                  // only state 0 receives, and other states sleep a second.
                  while (owner.manager.socket != null
                      && !owner.manager.socket.isClosed() && MyAV.discoveryState != 10) {
                        if (MyAV.discoveryState == 0) {
                              byte[] buffer = new byte[1024];
                              DatagramPacket packetRecieved = new DatagramPacket(
                                  buffer, buffer.length);

                              // No timeout is set here, so this blocks; when the sender closes the
                              // socket the blocked call throws SocketException and run ends
                              // through the catch below.
                              owner.manager.socket.receive(packetRecieved);
                              // The whole 1024-byte buffer is decoded, but only the start is
                              // tested, so trailing zero bytes do not affect the "&s" check.
                              String dataReceived = new String(buffer);
                              String remAdd = ("" + packetRecieved.getAddress())
                                  .replace("/", "");
                              // Every reply's sender is pinged before the "&s" test, and the
                              // result is not used.
                              InetAddress.getByName(remAdd).isReachable(90);
                              try {
                                    /** Short pause after the ping **/
                                    Thread.sleep(100);
                              } catch (InterruptedException e) {
                                    e.printStackTrace();
                              }

                              if (dataReceived.startsWith("&s")) {
                                    // retrieve product details
                                    String[] propArray = new ProductQuery()
                                        .queryProductInfo(owner.context, remAdd,
                                            "LGBDPDMR", "LGBDPDMR", "LGBDPDMR",
                                            null);
                                    // The same tag string is passed three times to
                                    // queryProductInfo and again to record as the device kind.
                                    String tempMac = MyAV.lookupArpMac(remAdd);
                                    // propArray[0] and propArray[2] are passed to record together
                                    // with the address, and the MAC is passed twice.
                                    if (propArray[0] != null && tempMac != null
                                        && !tempMac.equals("00:00:00:00:00:00")) {
                                          /** Record the new device **/
                                          DeviceRecorder dr = new DeviceRecorder();
                                          dr.record(owner.activity,
                                              owner.context, propArray[0],
                                              propArray[2], remAdd, tempMac,
                                              "LGBDPDMR", null, tempMac, null,
                                              null, null);
                                    }

                              }

                              // This check runs only after a packet arrives, so with no replies it
                              // is the sender's own 32-second check that closes the socket.
                              if (new Date().getTime() - time > 32000) {
                                    /** Close socket after 32 seconds **/
                                    if (owner.manager.socket != null) {
                                          owner.manager.socket.close();
                                          owner.manager.socket = null;
                                    }
                              }
                        } else {
                              try {
                                    Thread.sleep(1000);
                              } catch (InterruptedException e) {
                                    e.printStackTrace();
                              }
                        }

                  }

            } catch (SocketException e) {

                  System.err.println("lg broadcast socket exeception" + e);

            } catch (IOException e) {
                  e.printStackTrace();
            }

      }
}

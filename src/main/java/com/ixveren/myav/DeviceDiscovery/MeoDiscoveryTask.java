/*
 * Listens for up to 32 seconds on UDP port 8082 in a multicast group, starting after
 * discoveryState leaves 1 and a further 450 ms. Each datagram's sender is pinged and its MAC
 * looked up. Datagrams whose x-filter header starts with "472db0d5" are keyed by their x-device
 * header, or by the filter value when that header is absent. A new key is appended to
 * productsFound and its parallel MyAV entries are filled and saved; a known key only gets a
 * missing IP. The socket is local to run and is closed when run finishes, but run also assigns
 * owner.manager.multicastAddress, the field GlobalCacheDiscoveryTask uses.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;

class MeoDiscoveryTask implements Runnable {

      final DiscoveryTask owner;

      MeoDiscoveryTask(DiscoveryTask discoveryTask) {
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
                  Thread.sleep(450);
            } catch (InterruptedException e1) {
                  e1.printStackTrace();
            }
            // Declared outside the try so the close at the end is reached after a break or after
            // either caught exception.
            MulticastSocket meoSocket = null;

            try {
                  // Created unbound so the reuse and broadcast options can be set before bind;
                  // setReuseAddress is only reliable when set before the socket is bound.
                  meoSocket = new MulticastSocket(null);
                  owner.manager.multicastAddress = InetAddress
                      .getByName(MyAV.hostFor("239.255.255.250"));
                  meoSocket.joinGroup(owner.manager.multicastAddress);
                  // The wildcard address on port 8082.
                  InetSocketAddress meoSA = new InetSocketAddress(8082);
                  meoSocket.setReuseAddress(true);
                  meoSocket.setBroadcast(true);
                  meoSocket.bind(meoSA);
                  time = new Date().getTime();
                  // Also left by break when the time runs out or a receive times out; with a
                  // discoveryState other than 0 or 10 the loop goes round again at once.
                  while (!meoSocket.isClosed() && MyAV.discoveryState != 10) {
                        if (MyAV.discoveryState == 0) {
                              byte[] buffer = new byte[1024];
                              DatagramPacket packetRecieved = new DatagramPacket(
                                  buffer, buffer.length);

                              // Blocks until a packet arrives or the rest of the time limit
                              // runs out.
                              int remaining = (int) (32000 - (new Date().getTime() - time));
                              // Needed because setSoTimeout(0) would mean waiting forever; for
                              // example, after 5000 ms the timeout is 27000 ms, and at 32000 ms or
                              // more the loop stops.
                              if (remaining <= 0) {
                                    break;
                              }
                              meoSocket.setSoTimeout(remaining);
                              try {
                                    meoSocket.receive(packetRecieved);
                              } catch (SocketTimeoutException e) {
                                    // No datagram arrived in the remaining time, so listening
                                    // ends.
                                    break;
                              }
                              String dataReceived = new String(buffer);
                              String remAdd = ("" + packetRecieved.getAddress())
                                  .replace("/", "");
                              InetAddress.getByName(remAdd).isReachable(90);
                              try {
                                    /** Short pause after the ping **/
                                    Thread.sleep(150);
                              } catch (InterruptedException e) {
                                    e.printStackTrace();
                              }

                              // The MAC is looked up for every datagram, whether or not its filter
                              // matches.
                              String tempMac = MyAV.lookupArpMac(remAdd);

                              // The value is the text after "x-filter: " up to the next carriage
                              // return; the regex needs a \r after the value.
                              String hfil = MyAV.extractMatch(
                                  "(?<=x-filter: )(.*?(?=\\r))", dataReceived);

                              if (hfil != null && hfil.startsWith("472db0d5")) {
                                    // The x-device value is read the same way; without it the
                                    // filter value becomes the key.
                                    String hdev = MyAV.extractMatch(
                                        "(?<=x-device: )(.*?(?=\\r))",
                                        dataReceived);
                                    if (hdev == null) {
                                          hdev = hfil;
                                    }
                                    System.out.println("meo=uuid=" + hdev);

                                    if (hdev != null) {

                                          // The key's index in productsFound, or -1 when it is
                                          // new.
                                          int arrayZz = MyAV.productsFound
                                              .indexOf(hdev);

                                          if (arrayZz < 0) {
                                                /** If item isn't currently in the list then add it **/
                                                MyAV.productsFound.add(hdev);

                                                // After add this is the last index; set replaces an
                                                // existing slot, so each parallel list must already
                                                // hold an entry there.
                                                int macArrayLocation = MyAV.productsFound
                                                    .indexOf(hdev); // check index location of item

                                                /** Add the MAC to the ArrayList **/
                                                MyAV.deviceMacs.set(macArrayLocation,
                                                    tempMac);

                                                /**
                                                 * Add all items to the ArrayList
                                                 * and save them via
                                                 * saveProducts()
                                                 */
                                                MyAV.deviceIps.set(macArrayLocation,
                                                    remAdd);
                                                MyAV.deviceMacs.set(macArrayLocation,
                                                    tempMac);
                                                // Make and model name are both stored as "MEO" and
                                                // the type as "IPTV"; unlike the other tasks, no
                                                // powerOnDevices entry is set and refreshState is
                                                // left unchanged.
                                                MyAV.modelNames.set(macArrayLocation, "MEO");
                                                MyAV.deviceMakes.set(macArrayLocation, "MEO");

                                                MyAV.deviceTypes
                                                    .set(macArrayLocation, "IPTV");

                                                ProductSaver mv = new ProductSaver();
                                                mv.saveProducts(owner.activity,
                                                    owner.context);

                                          } else {

                                                // For a known key an IP already stored is kept even
                                                // if this datagram came from a different address.
                                                if (MyAV.deviceIps.get(arrayZz) == null) {
                                                      /**
                                                       * If the item exists but the
                                                       * IP address needs adding
                                                       */
                                                      MyAV.deviceIps.set(arrayZz,
                                                          remAdd);// add IP to item in list
                                                }
                                          }
                                    }
                              }

                              // Checked after each datagram; the remaining-time guard above also
                              // stops the loop before the next receive.
                              if (new Date().getTime() - time > 32000) {
                                    /** Stop listening after 32 seconds **/
                                    break;
                              }
                        }

                  }
            } catch (SocketException e) {
            } catch (IOException e) {
                  // A SocketException is dropped silently and other IOExceptions are printed;
                  // either way the socket is closed below.
                  e.printStackTrace();
            }
            if (meoSocket != null) {
                  meoSocket.close();
            }

      }
}

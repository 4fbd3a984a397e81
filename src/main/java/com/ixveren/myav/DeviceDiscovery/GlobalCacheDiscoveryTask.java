/*
 * Listens on port 9131 in a multicast group for announcement datagrams. The socket is kept in
 * MyAV.gbcacheSocket and the group address in owner.manager.multicastAddress, a field
 * MeoDiscoveryTask also assigns. Each datagram containing "GlobalCache_" has its UUID and model
 * pulled out by regular expression; a new UUID is appended to productsFound, its MAC is looked up
 * after a short ping, and the parallel MyAV lists are filled and saved through ProductSaver. A
 * UUID already listed only has its IP filled in when that slot is null. The loop ends when
 * GlobalState.counter becomes 1, when the socket field is cleared, or after 32 seconds, when this
 * task closes and clears the socket itself.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Date;
import java.util.Locale;

class GlobalCacheDiscoveryTask implements Runnable {

      /**
       * Supplies the manager whose multicastAddress is set here, plus the activity and context
       * used for saving.
       */
      final DiscoveryTask owner;

      GlobalCacheDiscoveryTask(DiscoveryTask discoveryTask) {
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
                  // Binding port 9131 and joining the group must both succeed; an IOException here
                  // falls to the empty outer catch and run ends without listening.
                  MyAV.gbcacheSocket = new MulticastSocket(9131);
                  owner.manager.multicastAddress = InetAddress
                      .getByName(MyAV.hostFor("239.255.250.250"));
                  MyAV.gbcacheSocket.joinGroup(owner.manager.multicastAddress);
                  // The 32-second receive timeout matches the overall limit, so a receive that
                  // times out is followed at once by a time check that closes the socket.
                  MyAV.gbcacheSocket.setSoTimeout(32000);
                  time = new Date().getTime();

                  // Inside the loop only discoveryState 0 receives and any other value sleeps a
                  // second; unlike the other discovery tasks, state 10 does not end this loop.
                  while (GlobalState.counter != 1 && MyAV.gbcacheSocket != null) {
                        if (MyAV.discoveryState == 0) {
                              byte[] buffer = new byte[512];
                              // A successful receive replaces this address and port with the
                              // sender's; after a failed receive getAddress still returns the
                              // group address and the zeroed buffer contains no "GlobalCache_".
                              DatagramPacket packetRecieved = new DatagramPacket(
                                  buffer, buffer.length,
                                  owner.manager.multicastAddress, 64767);

                              try {
                                    System.out.println("waiting for gbcache");
                                    if (MyAV.gbcacheSocket != null) {
                                          System.out.println("socket responded");
                                          // Blocks until a datagram arrives or the 32 second
                                          // receive timeout throws an IOException. A
                                          // failed receive is ignored, and the packet is still
                                          // parsed with an empty buffer.
                                          MyAV.gbcacheSocket.receive(packetRecieved);
                                    }
                              } catch (IOException except) {
                              }
                              String remAdd = ("" + packetRecieved.getAddress())
                                  .replace("/", "");
                              // All 512 buffer bytes are decoded with the default charset, so
                              // unused trailing bytes become NUL characters ahead of the appended
                              // CRLF.
                              String dataReceived = new String(buffer) + "\r\n";
                              if (dataReceived != null) {
                                    // The UUID is the text after "UUID=GlobalCache_" up to the
                                    // next '>', so "...UUID=GlobalCache_abc123>..." gives
                                    // "abc123".
                                    if (dataReceived.contains("GlobalCache_")) {

                                          /**
                                           * Parse UUID and other info from
                                           * longer string of characters of
                                           * received datagram packet
                                           */
                                          String uuidTempGlobalCache = MyAV.extractMatch(
                                              "(?<=UUID=GlobalCache_)(.*?(?=>))",
                                              dataReceived);
                                          // paused is set for every GlobalCache datagram, whether
                                          // the UUID is new or already listed.
                                          GlobalState.paused = true;
                                          // check if ID is already in list
                                          int globalArrayListSize = MyAV.productsFound.indexOf(uuidTempGlobalCache);

                                          // globalArrayListSize holds the UUID's index in
                                          // productsFound, or -1 when it is absent.
                                          if (globalArrayListSize < 0) {
                                                // add ID to the list
                                                MyAV.productsFound
                                                    .add(uuidTempGlobalCache);
                                                // check index location of item
                                                int arrayZz = MyAV.productsFound
                                                    .indexOf(uuidTempGlobalCache);
                                                // The model is the text after "Model=" up to the
                                                // next '>'; if it is null the UUID stays in
                                                // productsFound with nothing else stored or saved,
                                                // and later datagrams for it take the known-device
                                                // branch.
                                                String modNameGlobal = MyAV.extractMatch(
                                                    "(?<=Model=)(.*?(?=>))",
                                                    dataReceived);
                                                // Upper-casing with Locale.US and the hyphen removal
                                                // below turn "Ab-Cd" into "AB-CD" and then "ABCD",
                                                // which is not one of the three names tested below
                                                // and so gets "GBH!1".
                                                if (modNameGlobal != null) {
                                                      // make uppercase
                                                      modNameGlobal = modNameGlobal
                                                          .toUpperCase(Locale.US);
                                                      // send a ping before checking the mac address
                                                      InetAddress
                                                          .getByName(remAdd)
                                                          .isReachable(90);
                                                      // The isReachable result is not used; this 150 ms
                                                      // pause separates the ping from the MAC lookup.
                                                      try {
                                                            Thread.sleep(150);
                                                      } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                      }
                                                      String tempMac = MyAV.lookupArpMac(remAdd);
                                                      MyAV.deviceMacs.set(
                                                          arrayZz, tempMac);
                                                      System.out
                                                          .println("uuid="
                                                              + uuidTempGlobalCache
                                                              + " modname="
                                                              + modNameGlobal
                                                              + " ip=" + remAdd
                                                              + " mac="
                                                              + tempMac);
                                                      // modNameGlobal is already known to be non-null
                                                      // here, so the hyphens are always removed before the
                                                      // comparison.
                                                      if (modNameGlobal != null) {
                                                            modNameGlobal = modNameGlobal
                                                                .replace("-",
                                                                    "");
                                                      }
                                                      /**
                                                       * iTach IR models get type 3,
                                                       * all others type 1
                                                       */
                                                      if (modNameGlobal
                                                          .equals("ITACHIP2IR")
                                                          || modNameGlobal
                                                              .equals("ITACHWF2IR")
                                                          || modNameGlobal
                                                              .equals("ITACHIP2IRP")) {
                                                            // Only the three exact names, after upper-casing and
                                                            // hyphen removal, get "GBH!3"; the case of the
                                                            // incoming text therefore does not matter.
                                                            MyAV.powerOnDevices
                                                                .set(
                                                                    arrayZz,
                                                                    "GBH!3");
                                                      } else {
                                                            MyAV.powerOnDevices
                                                                .set(
                                                                    arrayZz,
                                                                    "GBH!1");
                                                      }

                                                      /**
                                                       * Add all items to the
                                                       * ArrayList and save them via
                                                       * saveProducts()
                                                       */
                                                      MyAV.deviceIps.set(
                                                          arrayZz, remAdd);
                                                      MyAV.deviceMacs.set(
                                                          arrayZz, tempMac);
                                                      MyAV.modelNames.set(
                                                          arrayZz, modNameGlobal);
                                                      // The make is stored as "GLOBALCACHE" and the type
                                                      // as "^IRB", the same type string BroadlinkListener
                                                      // uses.
                                                      MyAV.deviceMakes.set(
                                                          arrayZz, "GLOBALCACHE");
                                                      MyAV.deviceTypes
                                                          .set(
                                                              arrayZz,
                                                              "^IRB");

                                                      // Only newly found devices are saved, and
                                                      // refreshState 2 follows the save.
                                                      ProductSaver mv = new ProductSaver();
                                                      mv.saveProducts(
                                                          owner.activity,
                                                          owner.context);
                                                      MyAV.refreshState = 2;
                                                }
                                          } else {
                                                // For a known UUID nothing but a missing IP is
                                                // filled in; an IP already stored is kept even if
                                                // this datagram came from a different address.
                                                if (MyAV.deviceIps
                                                    .get(globalArrayListSize) == null) {
                                                      /**
                                                       * If the item exists but
                                                       * the IP address needs
                                                       * adding
                                                       */
                                                      MyAV.refreshState = 2;
                                                      // add IP to item in list
                                                      MyAV.deviceIps.set(
                                                          globalArrayListSize,
                                                          remAdd);
                                                }
                                          }
                                    }
                              }
                        } else {

                              // With any discoveryState other than 0 the pass sleeps a second and
                              // still reaches the time check below.
                              try {
                                    Thread.sleep(1000);
                              } catch (InterruptedException e) {
                                    e.printStackTrace();
                              }
                        }
                        // Runs on every pass, including after a failed receive; clearing the field
                        // as well as closing the socket also ends the loop through its null check.
                        if (new Date().getTime() - time > 32000
                            && MyAV.gbcacheSocket != null) {
                              /** Close socket after 32 seconds **/
                              MyAV.gbcacheSocket.close();
                              MyAV.gbcacheSocket = null;
                              break;
                        }
                        // A 250 ms pause between passes, whether or not a datagram arrived.
                        try {
                              Thread.sleep(250);
                        } catch (InterruptedException e) {
                              e.printStackTrace();
                        }

                  }

            } catch (IOException e2) {
            }
      }

}

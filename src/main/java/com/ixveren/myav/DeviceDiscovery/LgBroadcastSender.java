/*
 * Broadcasts a fixed 32-byte packet to port 9736 every 10 seconds on owner.manager.socket, which
 * LgBroadcastReceiver reads from. It starts once discoveryState leaves 1, waits an extra 350 ms
 * when delayBeforeSend is set, and sends only while the state is 0. After more than 32 seconds it
 * closes and clears the shared socket, which ends both loops.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

class LgBroadcastSender implements Runnable {

      final DiscoveryTask owner;

      LgBroadcastSender(DiscoveryTask discoveryTask) {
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
                  if (MyAV.delayBeforeSend) {
                        try {
                              Thread.sleep(350);
                        } catch (InterruptedException e1) {
                              e1.printStackTrace();
                        }
                  }

                  // The 32-second limit counts from here, after the optional delay.
                  time = new Date().getTime();

                  // Bytes 0–7 are a fixed header and bytes 8–31 are all set to 0x01.
                  byte[] lgbcast = new byte[32];
                  lgbcast[0] = (byte) 0xAA;
                  lgbcast[1] = 0x17;
                  lgbcast[2] = 0x02;
                  lgbcast[3] = 0x00;
                  lgbcast[4] = 0x01;
                  lgbcast[5] = 0x00;
                  lgbcast[6] = 0x00;
                  lgbcast[7] = 0x00;
                  for (int dd = 8; dd < 32; dd++) {
                        lgbcast[dd] = 0x01;
                  }

                  
                  while (owner.manager.socket != null
                      && !owner.manager.socket.isClosed() && MyAV.discoveryState != 10) {
                        if (MyAV.discoveryState == 0) {
                              // "255" is appended directly to MyAV.subnetPrefix without adding a
                              // dot, and the result goes through hostFor before it is resolved.
                              InetAddress broadcaster = InetAddress
                                  .getByName(MyAV.hostFor(MyAV.subnetPrefix + "255"));
                              DatagramPacket cpR = new DatagramPacket(lgbcast,
                                  32, broadcaster, 9736);

                              owner.manager.socket.send(cpR);
                              // An interrupt during this sleep is not caught here; run ends
                              // through the InterruptedException catch at the bottom.
                              Thread.sleep(10000);

                              // With 10-second gaps, sends happen near 0, 10, 20 and 30 s and this
                              // check first passes at about 40 s, so about four packets go out
                              // unless the receiver closes the socket first, which makes the next
                              // send throw.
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
                              } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                              }
                        }

                  }

            } catch (SocketException e) {
                  System.err.println(e);
            } catch (IOException e) {
                  e.printStackTrace();
            } catch (InterruptedException e) {
                  e.printStackTrace();
            }

            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

      }

}

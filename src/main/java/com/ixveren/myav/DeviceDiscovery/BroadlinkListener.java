/*
 * Waits until the shared discovery state leaves 1, then reads UDP replies from
 * GlobalState.replySocket, the same socket BroadlinkShoutSender broadcasts on, until that socket
 * is closed or cleared or discoveryState becomes 10. Each reply is parsed at fixed offsets: bytes
 * 52 and 53 give a model code and bytes 58 to 63 give a colon-separated MAC. Codes from 10000 to
 * 19999 are mapped to a model name and recorded in MyAV's parallel device lists, using the MAC's
 * index in productsFound as the slot. A newly seen MAC is also saved through
 * ProductSaver.saveProducts. Replies are only received while discoveryState is 0.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;
import com.ixveren.myav.settings.HexConverter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.util.Date;
import java.util.Random;

class BroadlinkListener implements Runnable {

      /**
       * Supplies the activity and context used for the error toast and for saving products.
       */
      final DiscoveryTask owner;

      BroadlinkListener(DiscoveryTask discoveryTask) {
            this.owner = discoveryTask;
      }

      @Override
      public void run() {
            long time = 0;

            // Waits in 180 ms steps while discoveryState is 1; an interrupt is printed and the
            // wait goes on.
            while (MyAV.discoveryState == 1) {
                  try {
                        Thread.sleep(180);
                  } catch (InterruptedException e1) {
                        e1.printStackTrace();
                  }
            }

            time = new Date().getTime();
            String macc = "";
            try {
                  // Ends when the sender closes or clears replySocket, or when discoveryState
                  // turns 10; a close while receive is blocked surfaces as the SocketException
                  // caught at the bottom, which ends run.
                  while (GlobalState.replySocket != null && !GlobalState.replySocket.isClosed() && MyAV.discoveryState != 10) {
                        if (MyAV.discoveryState == 0) {
                              System.out.println("BRL===LISTENING==");
                              // A fresh zero-filled 1024-byte buffer for each reply, so a reply
                              // shorter than 64 bytes leaves the model and MAC bytes at zero
                              // instead of holding values from an earlier packet.
                              byte[] receiveData = new byte[1024];
                              DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                              GlobalState.replySocket.receive(receivePacket);

                              // The two model bytes go into the low two slots in reverse order
                              // (byte 53, then byte 52) with the top two left zero;
                              // HexConverter.toInt turns this array into modInt.
                              byte[] modelC = new byte[4];
                              modelC[2] = receiveData[53];
                              modelC[3] = receiveData[52];

                              String hex = MyAV.bytesToHex(receiveData);

                              System.out.println("BRL===incoming==" + hex);
                              System.out.println("BRL===model==" + MyAV.bytesToHex(modelC));

                              /** Get IP Address of broadcast message **/
                              String remAdd = ("" + receivePacket.getAddress()).replace("/", "");

                              HexConverter hc = new HexConverter();
                              int modInt = hc.toInt(modelC);
                              String modStringType = "" + modInt;
                              String ip = remAdd;
                              String modName = "";
                              /**
                               * Build the MAC address from bytes 58 to 63 of the reply
                               **/
                              for (int i = 58; i < 64; i++) {
                                    byte[] macB = new byte[1];
                                    macB[0] = receiveData[i];
                                    String elem = MyAV.bytesToHex(macB);
                                    // macc is declared outside the loop and kept across replies,
                                    // so byte 58 overwrites it and bytes 59 to 63 are appended
                                    // after ':' in order, giving six hex groups.
                                    if (i == 58) {
                                          macc = elem;
                                    } else {
                                          macc = macc + ":" + elem;
                                    }
                              }
                              System.out.println("BRL===incoming=ip=" + ip + " modelValue==" + modInt + " macAddress=="
                                  + macc);
                              // Codes outside 10000 to 19999 are only logged above and never
                              // recorded.
                              if (modInt > 9999 && modInt < 20000) {
                                    boolean model = false;

                                    // Each known code sets modName; for example 10039 becomes
                                    // "RM3MINI", and both 10002 and 10119 become "RM2".
                                    if (modStringType != null && modStringType.equals("10002")) {
                                          modName = "RM2";
                                          model = true;
                                    }

                                    if (modStringType != null && modStringType.equals("10119")) {
                                          modName = "RM2";
                                          model = true;
                                    }
                                    if (modStringType != null && modStringType.equals("10026")) {
                                          modName = "RM03";
                                          model = true;
                                    }

                                    if (modStringType != null && modStringType.equals("10141")) {
                                          modName = "RM33";
                                          model = true;
                                    }

                                    if (modStringType != null && modStringType.equals("10039")) {
                                          modName = "RM3MINI";
                                          model = true;
                                    }

                                    // An in-range code matching none of the five above shows an
                                    // error toast quoting the code and is still recorded as
                                    // "RM02", so model is always true past this point.
                                    if (modStringType != null && model == false) {
                                          MyAV.showToast(owner.activity, owner.context,
                                              "ERROR Please contact MyAV quoting BROADLINK=" + modStringType, true);
                                          modName = "RM02";
                                          model = true;
                                    }

                                    if (model == true) {

                                          // The MAC is the key in productsFound, and its index
                                          // addresses the same slot in every parallel MyAV list.
                                          int arrayZz = MyAV.productsFound.indexOf(macc); // check index location of item

                                          System.out.println("BRL=ip" + ip + " type=" + modName + " mac=" + macc);

                                          // paused is set for every recognised reply, whether the
                                          // device is new or already known.
                                          GlobalState.paused = true;
                                          if (arrayZz < 0) {
                                                /** If item isn't currently in the list then add it **/
                                                MyAV.productsFound.add(macc);

                                                // The MAC was absent, so after add this index is the
                                                // last one; set replaces an existing slot, so each
                                                // parallel list must already hold an entry at this
                                                // index.
                                                int deviceArrayLocation = MyAV.productsFound.indexOf(macc); // check index
                                                                                                  // location of item

                                                /** Add the MAC to the ArrayList **/
                                                MyAV.deviceMacs.set(deviceArrayLocation, macc);

                                                /** Set the device type **/
                                                MyAV.powerOnDevices.set(deviceArrayLocation, "BRL!1");

                                                /**
                                                 * Add all items to the ArrayList and save them via saveProducts()
                                                 */
                                                MyAV.deviceIps.set(deviceArrayLocation, remAdd);
                                                MyAV.modelNames.set(deviceArrayLocation, modName);
                                                // modelNumbers keeps the decimal code as text, for
                                                // example "10026", while modelNames keeps the mapped
                                                // name.
                                                MyAV.modelNumbers.set(deviceArrayLocation, modStringType);
                                                MyAV.deviceMakes.set(deviceArrayLocation, "BROADLINK");
                                                MyAV.deviceTypes.set(deviceArrayLocation, "^IRB");

                                                // Only a newly added device is saved; a known device
                                                // is updated in memory only.
                                                ProductSaver mv = new ProductSaver();
                                                mv.saveProducts(owner.activity, owner.context);
                                                MyAV.refreshState = 2;

                                          } else {
                                                /**
                                                 * The device is already known: update its details in the
                                                 * ArrayLists and request a refresh
                                                 **/
                                                MyAV.deviceIps.set(arrayZz, remAdd);
                                                // For a known MAC only the IP, type and model code
                                                // are refreshed; the make, model name and MAC keep
                                                // their first stored values.
                                                MyAV.deviceTypes.set(arrayZz, "^IRB");
                                                MyAV.refreshState = 2; /** Set refresh flag **/
                                                MyAV.modelNumbers.set(arrayZz, modStringType);
                                          }
                                          // arrayZz still holds the index found before any add, so
                                          // this runs only for a MAC that was already known, and a
                                          // new device gets its flag on its next reply; flags is
                                          // written only while it is still 0, so later replies
                                          // leave it unchanged.
                                          if (arrayZz >= 0) {
                                                if (MyAV.flags[arrayZz] == 0) {
                                                      Random r = new Random();
                                                      int brlStaticPort = r.nextInt(20000);
                                                      MyAV.flags[arrayZz] = 32437;
                                                }
                                          }
                                    }
                              }

                        }

                  }

            } catch (SocketException e) {

                  // Socket errors are printed and run ends with no retry.
                  e.printStackTrace();

            } catch (IOException e) {
                  e.printStackTrace();
            }

      }
}

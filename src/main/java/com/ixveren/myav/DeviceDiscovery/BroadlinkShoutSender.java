/*
 * Builds one 48-byte discovery packet holding the local raw UTC offset, several calendar fields,
 * the local IPv4 address and a running byte sum. It then broadcasts that packet to port 80 on
 * GlobalState.replySocket every two seconds, and BroadlinkListener reads the replies from the same
 * socket. The thread waits while discoveryState is 1, then pauses 250 ms (plus 650 ms when
 * delayBeforeSend is set), and sends only while the state is 0. After more than 12 seconds it
 * stops, closing and clearing the shared socket only when deviceMakes has no "BRL" entry, which
 * also ends the listener's loop.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class BroadlinkShoutSender implements Runnable {

      final DiscoveryTask owner;

      BroadlinkShoutSender(DiscoveryTask discoveryTask) {
            this.owner = discoveryTask;
      }

      @Override
      public void run() {
            long time = 0;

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
                              Thread.sleep(650);
                        } catch (InterruptedException e1) {
                              e1.printStackTrace();
                        }
                  }

                  try {
                        Thread.sleep(250);
                  } catch (InterruptedException e1) {
                        e1.printStackTrace();
                  }

                  // Taken once, before the packet is built, so the 12-second limit below counts
                  // from this point.
                  time = new Date().getTime();

                  System.out.println("BRL==Searching for BRL StringsAndThings.brl=" + GlobalState.replySocket);

                  Locale loc = new Locale("en", "GB");

                  GregorianCalendar cal = new GregorianCalendar(loc);
                  // getRawOffset leaves out daylight saving, and TimeUnit.convert truncates toward
                  // zero, so a 5.5-hour offset gives hours = 5.
                  int offsetMillis = cal.getTimeZone().getRawOffset();
                  int hours = (int) TimeUnit.HOURS.convert(offsetMillis, TimeUnit.MILLISECONDS);
                  // Layout: bytes 0–7 are zero, 8–11 the offset, 12–13 the year, 14 the MINUTE
                  // field, 15 the HOUR field, 16 the two-digit year, 17 the weekday, 18 the DATE
                  // field, 19 MONTH + 1, 20–23 zero, 24–27 the IP, 28–31 a constant, 32–35 the
                  // sum, 36–38 the bytes 0, 0, 6, and 39–47 left zero by allocate.
                  ByteBuffer devPack = ByteBuffer.allocate(48);
                  /** 8 leading zero bytes **/
                  devPack.put(new byte[8]);

                  // For a negative offset such as hours = -5 the first byte is -5 - 1 + 255 = 249,
                  // followed by three 255 bytes; a non-negative offset such as 1 gives 1, 0, 0, 0.
                  if (hours < 0) {
                        devPack.put((byte) (hours - 1 + 255));
                        devPack.put((byte) 255);
                        devPack.put((byte) 255);
                        devPack.put((byte) 255);
                  } else {
                        devPack.put((byte) hours);
                        devPack.put((byte) 0);
                        devPack.put((byte) 0);
                        devPack.put((byte) 0);
                  }

                  // The year is written little-endian into a 4-byte scratch buffer, so get(0) and
                  // get(1) give its low byte and then the next byte.
                  ByteBuffer tempBB = ByteBuffer.allocate(4);
                  tempBB.order(ByteOrder.LITTLE_ENDIAN);

                  int year = cal.get(Calendar.YEAR);
                  int month = cal.get(Calendar.MINUTE);
                  // Calendar.HOUR is the 12-hour field (0–11), not HOUR_OF_DAY.
                  int hrOfDay = cal.get(Calendar.HOUR);
                  int dayOfMonth = cal.get(Calendar.DATE);
                  int dayOfYear = cal.get(Calendar.MONTH) + 1;

                  tempBB.putInt(year);
                  System.out.println("BRL==tempBB.putInt(year)=" + MyAV.bytesToHex(tempBB.array()));
                  devPack.put(tempBB.get(0));
                  devPack.put(tempBB.get(1));
                  devPack.put(((byte) month));
                  devPack.put((byte) hrOfDay);

                  String tempYear = "" + year;
                  // substring(2, 4) needs a year string of at least four characters; for a
                  // four-digit year it keeps the last two digits, so a year ending in 07 writes
                  // the byte 7.
                  String temp2Digit = tempYear.substring(2, 4);
                  int value2 = Integer.parseInt(temp2Digit);
                  ByteBuffer intBuffer = ByteBuffer.allocate(4);
                  intBuffer.order(ByteOrder.LITTLE_ENDIAN);
                  intBuffer.putInt(value2);
                  devPack.put(intBuffer.get(0));

                  // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one and mapping
                  // 0 to 7 gives Monday = 1 through Sunday = 7.
                  int day2 = cal.get(Calendar.DAY_OF_WEEK) - 1;
                  if (day2 == 0) {
                        day2 = 7;
                  }

                  devPack.put((byte) day2);
                  devPack.put((byte) dayOfMonth);
                  devPack.put((byte) (dayOfYear));
                  devPack.put((byte) (0));
                  devPack.put((byte) (0));
                  devPack.put((byte) (0));
                  devPack.put((byte) (0));

                  // localIp must split into four numeric parts, and each part is cast to a byte,
                  // so 200 is stored as 0xC8; a shorter or non-numeric string throws an unchecked
                  // exception that none of the catches below handle.
                  String[] separated = MyAV.localIp.split("\\.");
                  System.out.println("BRL==deviceIP=" + MyAV.localIp);

                  devPack.put((byte) Integer.parseInt(separated[0]));
                  devPack.put((byte) Integer.parseInt(separated[1]));
                  devPack.put((byte) Integer.parseInt(separated[2]));
                  devPack.put((byte) Integer.parseInt(separated[3]));

                  ByteBuffer intBuffer2 = ByteBuffer.allocate(4);
                  intBuffer2.order(ByteOrder.LITTLE_ENDIAN);
                  intBuffer2.putInt(39186);
                  devPack.put(intBuffer2.array());

                  // The sum starts at 48821 and adds bytes 0–29 as unsigned values (& 0xFF), which
                  // covers the IP and the first two bytes of the constant but not its last two; it
                  // is then stored little-endian at bytes 32–35.
                  int token = 48821;
                  for (int i = 0; i < 30; i++) {
                        token += devPack.get(i) & 0xFF;
                  }

                  ByteBuffer temp03 = ByteBuffer.allocate(4);
                  temp03.order(ByteOrder.LITTLE_ENDIAN);
                  temp03.putInt(token);

                  devPack.put(temp03.array());

                  devPack.put((byte) 0);
                  devPack.put((byte) 0);
                  devPack.put((byte) 6);

                  System.out.println("BRL==bbmen=" + MyAV.bytesToHex(devPack.array()));

                  byte[] brlSend = devPack.array();

                  // Ends when the socket is closed or cleared, or when discoveryState becomes 10;
                  // any state other than 0 sleeps a second and checks again.
                  while (GlobalState.replySocket != null && !GlobalState.replySocket.isClosed() && MyAV.discoveryState != 10) {
                        if (MyAV.discoveryState == 0) {

                              /** Send Packet **/
                              System.out.println("BRL===sending=1 BRL SHOUTOUT=");

                              // hostFor is applied to the limited broadcast address before it is
                              // resolved.
                              InetAddress broadcaster01 = InetAddress.getByName(MyAV.hostFor("255.255.255.255"));
                              DatagramPacket cbRre = new DatagramPacket(brlSend, brlSend.length, broadcaster01, 80);
                              GlobalState.replySocket.send(cbRre);

                              // An interrupt during this sleep is not caught here; it leaves the
                              // loop through the InterruptedException catch at the bottom.
                              Thread.sleep(2000);

                              // Checked after each two-second pause, so the first check past 12
                              // seconds comes after roughly six or seven sends.
                              if (new Date().getTime() - time > 12000 && GlobalState.replySocket != null) {
                                    /** Close socket after 12 seconds **/
                                    if (MyAV.deviceMakes.indexOf("BRL") < 0) {
                                          GlobalState.replySocket.close();
                                          GlobalState.replySocket = null;
                                    }
                                    break;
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

                  System.err.println(e);

            } catch (IOException e) {
                  e.printStackTrace();
            } catch (InterruptedException e) {
                  e.printStackTrace();
            }
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
      }

}

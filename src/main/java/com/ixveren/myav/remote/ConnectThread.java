/*
 * Opens the connection for one device on a background thread, reading its settings from the row in
 * MyAV.devices. When setting [4] is null the thread does nothing at all. WS and WSS connections
 * are handed to SecureSocketConnector or SocketManager once the placeholders in the address are
 * filled in. Every other protocol, including MULTICAST after its socket is joined to the group,
 * builds UDP or TCP sockets and then sends the wake-up codes from setting [10]. It then starts the
 * TCP or multicast reader. At the end GlobalState.counter goes from the 9 set by ConnectLauncher
 * to 11, and setting [34] is set to "1".
 */
package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.cert.TcpSslConnector;
import com.ixveren.myav.socket.SecureSocketConnector;
import com.ixveren.myav.socket.SocketManager;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

final class ConnectThread extends Thread {
  final int deviceIndex;
  final String address;
  final String protocol;
  final Activity activity;
  final Context context;
  /**
   * Slot picks the UDP socket entry and shifts the default send port, 20 per slot.
   */
  final int slot;

  ConnectThread(int deviceIndex, String address, String protocol, Activity activity, Context context, int slot) {
    this.deviceIndex = deviceIndex;
    this.address = address;
    this.protocol = protocol;
    this.activity = activity;
    this.context = context;
    this.slot = slot;
  }

  @Override
  public void run() {
    // Setting [16] is only read for WSS, where it holds extra headers separated by "%@";
    // "NOHEADERS" or null means none.
    String param = MyAV.devices[deviceIndex][16];
    int ii;
    if (MyAV.devices[deviceIndex][4] != null) {
      // setting [4] holds the address or port unless one was passed in
      String tmp = MyAV.devices[deviceIndex][4];
      if (address != null) {
        tmp = address;
      }

      // The port comes from the address with any "^" removed, so "^1900" binds port 1900. A
      // SocketException is dropped silently, and MULTICAST still falls into the non-WS branch
      // below, which ends by starting the multicast reader.
      if (protocol.equals("MULTICAST")) {
        try {
          MyAV.multicastSockets[deviceIndex] = new MulticastSocket(null);
          MyAV.multicastSockets[deviceIndex].setReuseAddress(true);
          MyAV.multicastSockets[deviceIndex].bind(new InetSocketAddress(Integer.parseInt(tmp.replace("^", ""))));
          InetAddress group = null;
          String str = MyAV.hostFor("239.255.255.250");

          group = InetAddress.getByName(str);
          MyAV.multicastSockets[deviceIndex].joinGroup(group);
        }
        catch (SocketException ex) {
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (protocol.startsWith("WS")) {
        if (tmp.contains("<controlip")) {
          // Only the one digit after '+' is used, and it is added to the last part of the control
          // address in setting [3]. For example, with a control address ending in ".10",
          // "<controlip+2>" becomes the same address ending in ".12".
          if (tmp.contains("<controlip+")) {
            // add the single digit after '+' to the last part of the control ip
            String[] tmp100 = tmp.split("\\+");
            int inc1 = Integer.parseInt(tmp100[1].substring(0, 1));
            int pos = MyAV.devices[deviceIndex][3].lastIndexOf(".") + 1;
            int incr2 = Integer
                .parseInt(MyAV.devices[deviceIndex][3].substring(pos,
                    MyAV.devices[deviceIndex][3].length())) + inc1;
            tmp = tmp.replace("<controlip+" + inc1 + ">",
                MyAV.devices[deviceIndex][3].substring(0, pos) + incr2);
          }
          else {
            tmp = tmp.replace("<controlip>", MyAV.devices[deviceIndex][3]);
          }
        }

        if (tmp != null && tmp.contains("<authcookie>")) {
          // If setting [38] is null, the "<authcookie>" text stays in the address as it is.
          if (MyAV.devices[deviceIndex][38] != null) {
            tmp = tmp.replace("<authcookie>", MyAV.devices[deviceIndex][38]);
          }
        }

        if (protocol.startsWith("WSS")) {

          // A null list is passed on when there are no headers to add.
          List<String> str2 = null;
          if (param != null && !param.equals("NOHEADERS")) {
            str2 = new ArrayList<String>();
            String[] tmp2 = param.split("%@");
            for (String aTmp2 : tmp2) {
              str2.add(aTmp2);
            }
          }

          new SecureSocketConnector(activity, context, tmp, deviceIndex, MyAV.devices[deviceIndex][10],
              deviceIndex, str2);
        }
        else {
          // Only an empty entry is set to false, so an existing connected state for this device is
          // kept.
          if (SocketManager.connected != null && SocketManager.connected[deviceIndex] == null) {
            SocketManager.connected[deviceIndex] = false;
          }

          new SocketManager(activity, context, tmp, deviceIndex, MyAV.devices[deviceIndex][10], deviceIndex);
        }
      }
      else {

        // with a $CONNECT- setting no wake-up code is sent
        boolean connectOnly = MyAV.devices[deviceIndex][10] != null
            && MyAV.devices[deviceIndex][10].startsWith("$CONNECT-");
        try {
          // check if udp as well
          if (protocol.equals("UDP")) {
            int sendPort = 0;
            int listenPort = 0;
            boolean doUdp = true;
            // Default send port: device 3 in slot 1 gives 45400 + 3 + 20 = 45423. An address of
            // the form "send--listen" sets both ports, a bare number sets only the listen port,
            // and any other form skips UDP.
            sendPort = 45400 + deviceIndex + slot * 20;
            if (tmp.contains("--")) {
              String tmp2[] = tmp.split("--");
              doUdp = true;
              if (MyAV.isInteger(tmp2[0])) {
                sendPort = Integer.parseInt(tmp2[0]);
              }
              else {
                doUdp = false;
              }
              if (MyAV.isInteger(tmp2[1])) {
                listenPort = Integer.parseInt(tmp2[1]);
              }
              else {
                doUdp = false;
              }
            }
            else if (MyAV.isInteger(tmp)) {
              listenPort = Integer.parseInt(tmp);
            }
            else {
              doUdp = false;
            }

            if (doUdp == true)
              try {
                // Matches the slot offset used for the send port, so slot 0 uses the device index
                // itself and slot 2 uses the index plus 40.
                int addp = deviceIndex;
                if (slot > 0) {
                  addp = deviceIndex + slot * 20;
                }

                // Any socket left in this entry from an earlier connect is disconnected before the
                // entry is overwritten.
                if (MyAV.udpSockets[addp] != null) {
                  MyAV.udpSockets[addp].disconnect();
                }

                System.out.println(
                    "UDP========protoc135=addp" + addp + " portToSendOn=" + sendPort + " portToListenOn=" + listenPort);

                MyAV.udpSockets[addp] = new DatagramSocket(null);
                MyAV.udpSockets[addp].setReuseAddress(true);
                // The reader is started with the listen port before the new socket is bound to the
                // send port.
                MyAV.startUdpReader(deviceIndex, addp, listenPort);
                MyAV.udpSockets[addp].bind(new InetSocketAddress(sendPort));

                MyAV.devices[deviceIndex][34] = "1";

              }
              catch (SocketException ex) {
                System.out.println("UDP======ERROR==" + ex);
              }

          }

          // TCP Connection
          if (protocol.startsWith("TCP")) {
            // TCPSSL is tested first because it also starts with "TCP". In both branches the
            // address must be a plain port number.
            if (protocol.startsWith("TCPSSL")) {
              // create socket connection
              TcpSslConnector sslConnector = new TcpSslConnector();
              sslConnector.connect(activity, context, protocol, MyAV.devices[deviceIndex][3], deviceIndex,
                  Integer.parseInt(tmp), false);
            }
            else {
              // create socket connection
              System.out.println("ATV=============nEW==opening new normal socket");
              // Connects to the host in setting [3]; the constructor blocks until the connection
              // is made or fails.
              MyAV.tcpSockets[deviceIndex] = new Socket(MyAV.devices[deviceIndex][3], Integer.parseInt(tmp));

              MyAV.tcpSockets[deviceIndex].setKeepAlive(true);

            }

          }
        }
        catch (Exception e) {
          // Any failure in the UDP or TCP setup is only logged, and the wake-up codes below are
          // still sent.
          System.out.println("TCP===ERROR==169==" + e);
          e.printStackTrace();
        }

        if (MyAV.devices[deviceIndex][10] != null && MyAV.devices[deviceIndex][10].length() > 0
            && !connectOnly) {
          // setting [10] is "<pause ms>----<wake-up codes separated by %@>"
          String[] pauseTime = MyAV.devices[deviceIndex][10].split("----");
          // For example, "500----A%@B" waits 500 ms and then sends A and then B, each wrapped in
          // the device prefix [5] and suffix [6], 10 ms apart. A value with no "%@" goes through
          // RemoteCommand as one code.
          int pt = Integer.parseInt(pauseTime[0]);
          // if we should pause we should
          if (pt > 0)
            try {
              Thread.sleep(pt);
            }
            catch (InterruptedException ex) {
              ex.printStackTrace();
            }

          if (pauseTime[1].contains("%@")) {
            String[] tmpar11 = pauseTime[1].split("%@");
            int sizeTmpAr11 = tmpar11.length;
            for (ii = 0; ii < sizeTmpAr11; ii++) {
              CommandDispatcher3.dispatch(activity, context,
                  MyAV.devices[deviceIndex][5] + tmpar11[ii] + MyAV.devices[deviceIndex][6], deviceIndex,
                  tmpar11[ii], 9999, null, null);
              // Now pause for 10ms inbetweeen
              try {
                Thread.sleep(10);
              }
              catch (InterruptedException ex) {
                ex.printStackTrace();
              }
            }
            MyAV.entries[deviceIndex][0][11] = "1";

          }
          else {
            MyAV.entries[deviceIndex][0][11] = "1";

            // we prepared the socket now we must open it with a wake up code
            new RemoteCommand().send(activity, context, deviceIndex, 9999, pauseTime[1], null);
          }

        }

        // Set whatever path was taken above, including when there were no wake-up codes or
        // $CONNECT- applied.
        MyAV.entries[deviceIndex][0][11] = "1";

        if (!connectOnly) {

          try {
            // Gives the new connection 150 ms to settle; this is skipped for $CONNECT- devices.
            Thread.sleep(150);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        // Start the reader for TCP and multicast connections
        if (protocol.equals("TCP")) {
          MyAV.startTcpReader(deviceIndex);
        }
        if (protocol.equals("MULTICAST")) {
          MyAV.startMulticastReader(deviceIndex);
        }

      }

      GlobalState.counter = 11;
      MyAV.devices[deviceIndex][34] = "1";

    }
  }
}

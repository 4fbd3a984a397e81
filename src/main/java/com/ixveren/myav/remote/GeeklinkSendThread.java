/*
 * Sends one fixed IR frame by UDP to the device address in setting [3] on its own thread. The
 * frame is the fixed hex body with a checksum from GeeklinkSender added, framed with "ffee" and
 * "effe" and turned into bytes. The static GeeklinkSender.sending flag keeps a second run from
 * starting while one is in progress.
 */
package com.ixveren.myav.remote;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

class GeeklinkSendThread extends Thread {
  final GeeklinkSender owner;
  final int deviceIndex;

  GeeklinkSendThread(GeeklinkSender owner, int deviceIndex) {
    this.owner = owner;
    this.deviceIndex = deviceIndex;
  }

  @Override
  public void run() {
    // If a send is already in progress, this run does nothing.
    if (!GeeklinkSender.sending) {
      System.out.println("geeklink sending==");
      GeeklinkSender.sending = true;
      try {
        MyAV.auxUdpSockets[2] = new DatagramSocket(9100);
      }
      catch (SocketException e2) {
        e2.printStackTrace();
        // If a socket from an earlier run is still stored, the send goes ahead on that socket
        // instead of giving up.
        if (MyAV.auxUdpSockets[2] == null) {
          GeeklinkSender.sending = false;
          return;
        }
      }

      String serial = null;

      String fullCode = "";
      MyAV.devices[deviceIndex][31].replace(":", "");
      serial = MyAV.devices[deviceIndex][23];

      fullCode = "d1710000000000" + GeeklinkSender.toHexByte(74)
          + "149006c800830010004200110031010213141506012111221213012222212222321243211311501222221222232124321131150122222122223212432113115012222212222321243211";
      System.out.println("geeklink== irCode==" + fullCode);
      // The checksum covers only the body, so it is appended before the start and end markers are
      // added.
      fullCode = fullCode + owner.checksum(fullCode);

      // frame the code with start and end markers
      fullCode = "ffee" + fullCode + "effe";
      System.out.println("geeklink==tempBuff==" + fullCode);
      byte[] irCode = GeeklinkSender.hexToBytes(fullCode);

      InetAddress serverAddr = null;
      try {
        serverAddr = InetAddress.getByName(MyAV.devices[deviceIndex][3]);
        DatagramPacket packet2 = new DatagramPacket(irCode, irCode.length, serverAddr, 9001);
        // Sent to port 9001 on the device, from local port 9100.
        MyAV.auxUdpSockets[2].send(packet2);
      }
      catch (SocketException e1) {
        GeeklinkSender.sending = false;
        e1.printStackTrace();
      }
      catch (UnsupportedEncodingException e) {
        GeeklinkSender.sending = false;
        e.printStackTrace();
      }
      catch (UnknownHostException e) {
        GeeklinkSender.sending = false;
        e.printStackTrace();
      }
      catch (IOException e) {
        GeeklinkSender.sending = false;
        e.printStackTrace();
      }
      // Cleared on every path, success included, so the next send can start.
      GeeklinkSender.sending = false;
    }
  }
}

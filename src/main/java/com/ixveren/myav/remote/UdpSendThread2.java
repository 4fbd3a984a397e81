/*
 * Sends one payload string to port 65432 on the device address in setting [3] as a single UDP
 * packet, on its own thread. It sets IrPronto.sending while the send is running.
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

class UdpSendThread2 extends Thread {
  final IrPronto owner;
  final int deviceIndex;
  final String payload;

  UdpSendThread2(IrPronto owner, int deviceIndex, String payload) {
    this.owner = owner;
    this.deviceIndex = deviceIndex;
    this.payload = payload;
  }

  @Override
  public void run() {
    IrPronto.sending = true;
    DatagramSocket serverSocket = null;
    try {
      // Local port 38999 is fixed, so a second thread running at the same time fails to bind here,
      // is caught below and clears the flag.
      serverSocket = new DatagramSocket(38999);
      InetAddress serverAddr = null;

      serverAddr = InetAddress.getByName(MyAV.devices[deviceIndex][3]);
      // ISO-8859-1 maps each character up to 255 to one byte, so the packet has as many bytes as
      // the payload has characters.
      byte[] payloadByte = payload.getBytes("ISO-8859-1");
      DatagramPacket packet2 = new DatagramPacket(payloadByte, payloadByte.length, serverAddr, 65432);
      serverSocket.send(packet2);
      IrPronto.sending = false;
      serverSocket.close();
    }
    catch (SocketException e1) {
      IrPronto.sending = false;
      e1.printStackTrace();
    }
    catch (UnsupportedEncodingException e) {
      IrPronto.sending = false;
      e.printStackTrace();
    }
    catch (UnknownHostException e) {
      IrPronto.sending = false;
      e.printStackTrace();
    }
    catch (IOException e) {
      IrPronto.sending = false;
      e.printStackTrace();
    }
    finally {
      // release the fixed local port even when sending failed
      if (serverSocket != null) {
        // Closes the socket on the failure paths as well, which frees port 38999 for the next
        // send.
        serverSocket.close();
      }
    }
  }
}

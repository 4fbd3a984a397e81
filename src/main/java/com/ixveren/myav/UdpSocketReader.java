/*
 * Reads multicast datagrams for device slot T from MyAV.multicastSockets[T] under the same run
 * conditions as the other readers. It appends the text of packets sent by the slot's control
 * address to GlobalState.responseBuffers[T] and closes the socket when the loop ends.
 */
package com.ixveren.myav;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;

final class UdpSocketReader extends Thread {

	final int T;

	UdpSocketReader(int T) {
		super();
		this.T = T;
	}

	@Override
	public void run() {

		if (MyAV.devices[T][15] != null) {
			int recieverBuffer = 54321;
			try {
				recieverBuffer = Integer.parseInt(MyAV.devices[T][15]);
			} catch (NumberFormatException e1) {
			}
			int startSize = (int) ((double) recieverBuffer * 0.1);
			if (recieverBuffer != 54321) {
				int bufSize = recieverBuffer;
				if (GlobalState.responseBuffers[T] == null) {
					GlobalState.responseBuffers[T] = new StringBuilder(bufSize + startSize + 100);
				}

				try {
					while (MyAV.multicastSockets[T] != null && (GlobalState.counter !=1 ) &&
							(MyAV.devices[T][34] != null && MyAV.devices[T][34].equals("1"))) {
						if (MyAV.receivePause == 0) {
							bufSize = recieverBuffer;
							if (GlobalState.responseBuffers[T].length() < bufSize / 2) {
								GlobalState.responseBuffers[T].setLength(bufSize);
							}
							// The length is taken before receiving, so the trim of the oldest
							// quarter below uses the size before this packet.
							int bufferLen = GlobalState.responseBuffers[T].length();
							byte[] buffer = new byte[1024];
							DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
							MyAV.multicastSockets[T].receive(datagram);
							String ptps = datagram.getAddress() + "";
							// The text form of an InetAddress starts with "/", which is removed so
							// it can equal the address in field 3.
							ptps = ptps.replace("/", "");
							// only keep packets sent by the configured device address
							if (ptps != null && MyAV.devices[T][3] != null && MyAV.devices[T][3].equals(ptps)) {
								String str_response = new String(buffer);
								// The whole 1024-byte buffer is decoded, and trim drops the zero
								// bytes past the packet's end.
								str_response = str_response.trim();
								GlobalState.responseBuffers[T].append(str_response);
							}
							if (bufferLen > bufSize) {
								GlobalState.responseBuffers[T].delete(0, bufSize / 4);
							}
						}
					}
					if (MyAV.multicastSockets[T] != null)
						MyAV.multicastSockets[T].close();
				} catch (SocketException e) {
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

}

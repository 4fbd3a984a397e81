/*
 * Receives UDP datagrams for device slot T on MyAV.udpSockets[channelID]. It keeps a text copy in
 * GlobalState.responseBuffers[T] and the raw bytes, each followed by a 4-byte marker, in
 * GlobalState.byteBuffers[T]. The loop runs while the socket exists, GlobalState.counter is not 1
 * and slot flag 34 is "1". It receives only while MyAV.receivePause is 0.
 */
package com.ixveren.myav;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

final class UdpBufferReceiver extends Thread {

	final int T;
	final int channelID;
	final int port;

	UdpBufferReceiver(int T, int channelID, int port) {
		super();
		this.T = T;
		this.channelID = channelID;
		this.port = port;
	}

	@Override
	public void run() {
		// marker written after each received packet in the byte buffer
		byte termstream[] = { (byte) 0xf0, (byte) 0x01, (byte) 0x02, (byte) 0xff };
		if (MyAV.devices[T][15] != null) {
			int recieverBuffer = 54321;
			try {
				recieverBuffer = Integer.parseInt(MyAV.devices[T][15]);
			} catch (NumberFormatException e1) {
			}
			int startSize = (int) ((double) recieverBuffer * 0.1);
			// 54321 marks a missing or non-numeric field 15, in which case nothing is received.
			if (recieverBuffer != 54321) {
				int bufSize = recieverBuffer;
				if (GlobalState.responseBuffers[T] == null) {
					GlobalState.responseBuffers[T] = new StringBuilder(bufSize + startSize + 100);
				}
				ByteBuffer byteBuffer = GlobalState.byteBuffers[T];
				if (byteBuffer == null) {
					GlobalState.byteBuffers[T] = ByteBuffer.allocate(recieverBuffer);
				} else {
					// An existing byte buffer is reused from position 0, overwriting what an
					// earlier run wrote.
					GlobalState.byteBuffers[T].position(0);
				}
				int bytesRead = 999;
				try {
					while (MyAV.udpSockets[channelID] != null
							&& (GlobalState.counter != 1) && (MyAV.devices[T][34] != null && MyAV.devices[T][34].equals("1"))) {
						if (MyAV.receivePause == 0) {
							bufSize = recieverBuffer;
							if (GlobalState.responseBuffers[T].length() < bufSize / 2) {
								// A buffer shorter than half the size is padded with NUL chars to
								// the full size, so 3000 chars of an 8000 size become 8000.
								GlobalState.responseBuffers[T].setLength(bufSize);
							}
							byte[] inputbuffer = new byte[1024];
							InetAddress cip = InetAddress.getByName(MyAV.devices[T][3]);
							DatagramPacket pocket = new DatagramPacket(inputbuffer, inputbuffer.length, cip, port);
							// receive blocks, then replaces the address and port set on the packet
							// with the sender's, so they do not filter packets.
							MyAV.udpSockets[channelID].receive(pocket);
							bytesRead = pocket.getLength();
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							byteArrayOutputStream.write(inputbuffer, 0, bytesRead);
							byte[] incomingBytes = byteArrayOutputStream.toByteArray();
							System.out.println("BRL===UDP===bufPos==" + GlobalState.byteBuffers[T].position() + "=incomingBytes=" + MyAV.bytesToHex(incomingBytes));
							// ISO-8859-1 maps each byte to one char, so binary payloads keep their
							// length and byte values as text.
							String utpsans = new String(incomingBytes, "ISO-8859-1");
							if (GlobalState.responseBuffers[T] != null) {
								GlobalState.responseBuffers[T].append(utpsans);
								// The write position wraps to 0 when fewer than 1028 bytes remain,
								// so the next packet plus its 4-byte marker fits.
								if (GlobalState.byteBuffers[T].position() > bufSize - 1028) {
									GlobalState.byteBuffers[T].position(0);
								}
								GlobalState.byteBuffers[T].put(incomingBytes);
								GlobalState.byteBuffers[T].put(termstream);
							}
						}
					}
				} catch (SocketException e) {
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

}

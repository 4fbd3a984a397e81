/*
 * Runs the TCP reader for one device slot, using the socket already in MyAV.tcpSockets[T] or
 * opening one to the address and port in fields 3 and 4. Field 15 sets the response buffer size,
 * and field 11 sets how each chunk is formatted before it is appended with ";#". When a read
 * reaches end of stream or the socket is gone, the outer loop waits 500 ms and tries again.
 */
package com.ixveren.myav;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Reads the TCP socket of device slot T into GlobalState.responseBuffers[T] until slot flag 34 is no longer
 * "1" or GlobalState.counter becomes 1.
 */
final class SocketStreamReader extends Thread {

	final int T;

	SocketStreamReader(int T) {
		super();
		this.T = T;
	}

	@Override
	public void run() {

		if (MyAV.devices[T][15] != null && MyAV.devices[T][11] != null) {
			String sReportMode = MyAV.devices[T][11];
			// 54321 marks an unset size: a missing or non-numeric field 15, or that exact value,
			// makes the thread do nothing.
			int recieverBuffer = 54321;
			try {
				recieverBuffer = Integer.parseInt(MyAV.devices[T][15]);
			} catch (NumberFormatException e1) {
				System.out.println("Buffersize isn't a number???");
				recieverBuffer = 54321;
			}
			int startSize = (int) ((double) recieverBuffer * 0.1);
			if (recieverBuffer != 54321) {
				if (GlobalState.responseBuffers[T] == null) {
					GlobalState.responseBuffers[T] = new StringBuilder(recieverBuffer + startSize + 100);
				}
				if (MyAV.tcpSockets[T] != null) {
					try {
						MyAV.tcpInputStreams[T] = MyAV.tcpSockets[T].getInputStream();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} else {
					try {
						MyAV.tcpSockets[T] = new Socket(MyAV.devices[T][3], Integer.parseInt(MyAV.devices[T][4]));
						MyAV.tcpInputStreams[T] = MyAV.tcpSockets[T].getInputStream();
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("Sock not started" + T);
				}
				char[] buf = new char[1024];
				BufferedInputStream binput = new BufferedInputStream(MyAV.tcpInputStreams[T]);
				InputStreamReader reader = new InputStreamReader(binput);
				int n;
				try {
					while (MyAV.devices[T][34] != null && MyAV.devices[T][34].equals("1") && GlobalState.counter != 1) {
						while ((n = reader.read(buf)) >= 0 && MyAV.tcpSockets[T] != null && MyAV.tcpSockets[T].isConnected()) {
							if (MyAV.devices[T][34] != null) {
								// Only the characters actually read are used;
								// buf is replaced after each chunk so old chars do not carry over.
								String t_string = new String(buf, 0, n);
								// A mode ending in "Z" also stores the raw chunk as the slot name,
								// and "X" stores it trimmed. Any other mode is a separator
								// replaced by ";", so mode "\n" turns "A\nB\r\n" into "A;B".
								if (sReportMode.endsWith("Z")) {
									GlobalState.slotNames[T] = t_string;
								} else if (sReportMode.endsWith("X")) {
									t_string = t_string.trim();
									GlobalState.slotNames[T] = t_string;
								} else {
									t_string = t_string.trim().replace(sReportMode, ";").replace("\r", "");
								}
								GlobalState.responseBuffers[T].append(t_string + ";#");
								// Example: a size of 8000 reserves 8900 chars and, once the text
								// passes 8000, drops the oldest 2000.
								if (GlobalState.responseBuffers[T].length() > recieverBuffer) {
									GlobalState.responseBuffers[T].delete(0, recieverBuffer / 4);
								}
								buf = new char[1024];
							}
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}

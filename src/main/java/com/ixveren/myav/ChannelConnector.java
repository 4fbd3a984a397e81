/*
 * Connects device slot T on a background thread. It splits the slot's channel list in field 4 on
 * "---" and opens one transport per entry, chosen by the entry's first character or its "ws"
 * prefix. Sockets go into MyAV's per-slot arrays, and WebSocket entries are handed to
 * SecureSocketConnector or SocketManager. Other entries may send the initial command list from
 * field 10 before their reader thread is started. Each entry also sets GlobalState.counter and
 * slot flag 34, which the reader loops test.
 */
package com.ixveren.myav;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.socket.SecureSocketConnector;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

final class ChannelConnector extends Thread {

	/**
	 * Device slot index into MyAV.devices and the per-slot socket arrays.
	 */
	final int T;

	final Activity a;

	final Context c;

	ChannelConnector(int T, Activity a, Context c) {
		super();
		this.T = T;
		this.a = a;
		this.c = c;
	}

	@Override
	public void run() {
		if (MyAV.devices[T][4] != null) {
			String[] Channels = MyAV.devices[T][4].split("---");
			int cbs = Channels.length;
			for (int i = 0; i < cbs; i++) {
				String posttcp_curr = Channels[i];
				String addzero = posttcp_curr.substring(0, 1);
				if (addzero.equals("^")) {
					InetAddress ibcast;
					try {
						// Creating the socket unbound lets setReuseAddress take effect before
						// bind, so several sockets can share the port given after "^".
						MyAV.multicastSockets[T] = new MulticastSocket(null);
						ibcast = InetAddress.getByName(MyAV.hostFor("239.255.255.250"));
						InetSocketAddress adrlisten = new InetSocketAddress(Integer.parseInt(posttcp_curr.replace("^", "")));

						MyAV.multicastSockets[T].setReuseAddress(true);
						MyAV.multicastSockets[T].bind(adrlisten);
						MyAV.multicastSockets[T].joinGroup(ibcast);

					} catch (SocketException e) {
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (posttcp_curr.startsWith("ws")) {
					if (posttcp_curr.contains("<controlip") && MyAV.devices[T][3] != null) {
						if (posttcp_curr.contains("<controlip+")) {
							// "<controlip+N>" stands for the control IP with N added to its last octet
							int numberconf = Integer.parseInt(posttcp_curr.split("\\+")[1].substring(0, 1));
							int lastPeriod = MyAV.devices[T][3].lastIndexOf(".");
							String Upprefix = MyAV.devices[T][3].substring(0, lastPeriod + 1);
							int valNumb = (Integer.parseInt(MyAV.devices[T][3].substring(lastPeriod + 1, MyAV.devices[T][3].length())) + numberconf);
							String strnumb = "<controlip+" + numberconf + ">";
							posttcp_curr = posttcp_curr.replace(strnumb, Upprefix + valNumb);
						} else {
							posttcp_curr = posttcp_curr.replace("<controlip>", MyAV.devices[T][3]);
						}
					}

					if (posttcp_curr != null && posttcp_curr.contains("<authcookie>")) {
						if (MyAV.devices[T][38] != null) {
							posttcp_curr = posttcp_curr.replace("<authcookie>", MyAV.devices[T][38]);
						}
					}
					if (posttcp_curr.startsWith("wss")) {
						String ListHeaders = MyAV.devices[T][16];
						List<String> headerList = null;
						// Field 16 holds headers separated by "%@". A null field or "NOHEADERS"
						// passes a null header list.
						if (ListHeaders != null && !ListHeaders.equals("NOHEADERS")) {
							headerList = new ArrayList<>();
							String[] parts = ListHeaders.split("%@");
							for (String s : parts) {
								headerList.add(s);
							}
						}
						new SecureSocketConnector(a, c, posttcp_curr, T, MyAV.devices[T][10], T, headerList);
					} else {

						if (com.ixveren.myav.socket.SocketManager.connected != null && com.ixveren.myav.socket.SocketManager.connected[T] == null) {
							com.ixveren.myav.socket.SocketManager.connected[T] = false;
						}
						new com.ixveren.myav.socket.SocketManager(a, c, posttcp_curr, T, MyAV.devices[T][10], T);
					}

				} else {

					int reqport = 0;
					try {
						if (addzero.equals("*")) {
							posttcp_curr = posttcp_curr.replace(addzero, "");
						}
						if (addzero.equals(">")) {
							try {
								int cchan = T;
								int jport = 45400;
								boolean master = true;

								// The first ">" entry uses slot T and port 45400. Later entries
								// use slot T + 20 and port 45400 + T + 20, so T = 3 gives slot 23
								// on port 45423.
								if (i > 0) {
									cchan = T + 20;
									jport = 45400 + cchan;
								}

								// identical channels share one socket opened by the first entry
								if (cbs > 1 && Channels[0].equals(Channels[1])) {
									// Example: ">5000--->5000" opens one socket on port 5000 in
									// slot T. The second entry opens none and later reads slot T.
									jport = Integer.parseInt(Channels[0].replace(">", ""));
									if (i > 0) {
										master = false;
									}
								}

								if (master) {
									MyAV.udpSockets[cchan] = new DatagramSocket(jport);
								}
							} catch (SocketException e) {
							}
						}

						// Entries without a ":", ">" or "^" prefix open TCP to the control address
						// in field 3, using the rest of the entry as the port.
						if (!addzero.equals(":") && !addzero.equals(">") && !addzero.equals("^")) {
							MyAV.tcpSockets[T] = new Socket(MyAV.devices[T][3], Integer.parseInt(posttcp_curr));
							MyAV.tcpSockets[T].setKeepAlive(true);
						}
						
					} catch (Exception e) {
						System.out.println("TCP===ERROR==" + e);
						e.printStackTrace();
					}
					boolean delCommand = false;
					// A command list starting with "$CONNECT-" is not sent here and also skips the
					// 150 ms wait.
					if (MyAV.devices[T][10] != null && MyAV.devices[T][10].startsWith("$CONNECT-")) {
						delCommand = true;
					}
					if (MyAV.devices[T][10] != null && MyAV.devices[T][10].length() > 0 && !(delCommand)) {

						String msg = MyAV.devices[T][5];
						// Field 10 is "delay----commands" and must contain "----". For example,
						// "500----PWR%@VOL" waits 500 ms, then sends field 5 + "PWR" + field 6 and
						// field 5 + "VOL" + field 6, 10 ms apart.
						String[] comandArr = MyAV.devices[T][10].split("----");
						final int delayList = Integer.parseInt(comandArr[0]);
						
						if (delayList > 0) {
							try {
								Thread.sleep(delayList);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						if (comandArr[1].contains("%@")) {
							String[] delays = comandArr[1].split("%@");
							final int cbsLoc = delays.length;
							String appndL = MyAV.devices[T][6];
							for (int k = 0; k < cbsLoc; k++) {
								msg = MyAV.devices[T][5] + delays[k] + appndL;
								String logmsg = delays[k];
								com.ixveren.myav.remote.CommandDispatcher3.dispatch(a, c, msg, T, logmsg, 9999, null, null);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
							MyAV.entries[T][0][11] = "1";
							
							
						} else {
							MyAV.entries[T][0][11] = "1";
							// A single command is sent as written, without the field 5 prefix or
							// the field 6 suffix.
							com.ixveren.myav.remote.CommandDispatcher3.dispatch(a, c, comandArr[1], T, comandArr[1], 9999, null, null);
						}
					}
					MyAV.entries[T][0][11] = "1";
					if (!delCommand) {
						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (!addzero.equals(":") && !addzero.equals(">") && !addzero.equals("^")) {
						MyAV.startTcpReader(T);
					}

					if (addzero.equals("^")) {
						MyAV.startMulticastReader(T);
					}
					if (addzero.equals(">")) {
						// A UDP reader is started only for entries after the first; when the first
						// two entries are identical it reads the shared socket in slot T.
						reqport = Integer.parseInt(posttcp_curr.replace(">", ""));
						if (i > 0) {
							int cchan = T;
							if (i > 0) {
								cchan = T + 20;
							}
							if (Channels[0].equals(Channels[1])) {
								cchan = T;
							}
							MyAV.startUdpReader(T, cchan, reqport);
						}

					}
				}
				// Set after each entry, so a GlobalState.counter of 1 cannot stop readers started later.
				GlobalState.counter = 11;
				MyAV.devices[T][34] = "1";
			}
		}
	}
}

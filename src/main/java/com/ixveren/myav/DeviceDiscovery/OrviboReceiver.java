/*
 * Listens on GlobalState.socket for Orvibo replies, answers the first one, and records each
 * replying device in the shared MyAV lists. It waits while discoveryState is 1 and idles while the
 * state is not 0. It ends after 32 seconds, when the state is 10, or when the socket is closed or
 * nulled, which OrviboSearcher does when no Orvibo device is known. Packets are matched on their
 * hex text, and fields are cut from fixed positions in it.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

class OrviboReceiver implements Runnable {
	final DiscoveryTask discovery;

	OrviboReceiver(DiscoveryTask discovery) {
		this.discovery = discovery;
	}

	@Override
	public void run() {

		while (MyAV.discoveryState == 1) {
			try {
				Thread.sleep(150);

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		// Socket and I/O errors end the thread after logging; closing the socket while receive is
		// blocked lands here as a SocketException.
		try {
			Long start = new Date().getTime();
			// done ends the loop once the time limit passes; orvfound limits the reply sequence
			// below to the first matching packet of this run.
			int done = 0;
			int orvfound = 0;

			while (GlobalState.socket != null && !GlobalState.socket.isClosed() && MyAV.discoveryState != 10 && done == 0) {
				if (MyAV.discoveryState != 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException E) {
						E.printStackTrace();
					}
					// While idling, the time limit is not checked.
					continue;
				}

				byte[] buf = new byte[1024];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				// Blocks until a datagram arrives; the whole 1024-byte buffer, not just the
				// received length, is converted to hex.
				GlobalState.socket.receive(packet);
				String orvibostring = MyAV.bytesToHex(buf);

				String senderIP = ("" + packet.getAddress()).replace("/", "");

				InetAddress giptest = InetAddress.getByName(senderIP);

				boolean waip = giptest.isReachable(90);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e3) {
					e3.printStackTrace();
				}

				if (orvibostring != null && orvibostring.startsWith("6864") && orvibostring.contains("7161")
						&& (!orvibostring.startsWith("686400067161"))) {

					// These are fixed offsets into the hex text: sid (38 to 50) becomes the
					// product key and smac (14 to 26) the MAC digits.
					String orvtype = orvibostring.substring(8, 12);
					String sid = orvibostring.substring(38, 50);
					String smac = orvibostring.substring(14, 26);
					if (orvfound == 0) {
						String otext1 = "68640016" + "6862" + smac + "202020202020842bec0b01000000000000";

						byte[] otext = new byte[70];
						int ostart = 0;
						int oend = 2;

						String orvtext = "68640046636caccf2351bd7c202020202020383838383838202020202020636f6d2e6f727669626f2e6972686f73742020202020202020202020202020202020202020202020";
						// Each pass parses the next two hex characters as one byte, so the 70
						// bytes take the first 140 characters of orvtext.
						for (int p = 0; p < otext.length; p++) {
							otext[p] = (byte) Integer.parseInt(orvtext.substring(ostart, oend), 16);
							ostart = ostart + 2;
							oend = oend + 2;
						}

						InetAddress orvaddr = InetAddress.getByName(MyAV.hostFor("52.28.25.255"));
						DatagramPacket orvibogram = new DatagramPacket(otext, otext.length, orvaddr, 10000);

						// The same fixed packet goes to two destinations, and after 150 ms a
						// packet built from the sender's MAC and id follows.
						GlobalState.socket.send(orvibogram);

						orvaddr = InetAddress.getByName(senderIP);
						orvibogram = new DatagramPacket(otext, otext.length, orvaddr, 10000);

						GlobalState.socket.send(orvibogram);

						orvibostring = "6864" + "001e" + "636c" + smac + "202020202020" + sid + "202020202020";
						byte[] byteStream = MyAV.hexToBytes(orvibostring);
						orvibogram = new DatagramPacket(byteStream, byteStream.length, orvaddr, 10000);
						try {
							Thread.sleep(150);
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}

						GlobalState.socket.send(orvibogram);

						orvfound = 1;
					}

					// This is set on every matching reply, including replies from devices already
					// known.
					GlobalState.paused = true;
					int ufounder = MyAV.productsFound.indexOf(sid);

					if (ufounder < 0) {
						MyAV.productsFound.add(sid);
						int scount = MyAV.productsFound.indexOf(sid);
						// Format the hex MAC as colon-separated byte pairs
						String wrapmac = "";
						// Inserts a colon after every hex pair except the last, so aabbccddeeff
						// becomes aa:bb:cc:dd:ee:ff over six passes.
						int gs = 0;
						int ge = 2;
						for (int g = 0; g < smac.length() / 2; g++) {

							wrapmac = wrapmac + smac.substring(gs, ge);
							if (g < smac.length() / 2 - 1) {
								wrapmac = wrapmac + ":";
							}
							gs = gs + 2;
							ge = ge + 2;
						}

						MyAV.deviceMacs.set(scount, wrapmac);
						MyAV.powerOnDevices.set(scount, "ORV!1");

						MyAV.deviceIps.set(scount, senderIP);

						MyAV.deviceMacs.set(scount, wrapmac);
						MyAV.modelNames.set(scount, "ALLONE");
						MyAV.deviceMakes.set(scount, "ORVIBO");
						MyAV.deviceTypes.set(scount, "^IRB");
						new ProductSaver().saveProducts(discovery.activity, discovery.context);
						// New entries get fixed model, make, type and power-on values, are saved,
						// and set refreshState to 2.
						MyAV.refreshState = 2;

					}

					else {

						if (MyAV.deviceIps.get(ufounder) == null) {
							MyAV.refreshState = 2;
							MyAV.deviceIps.set(ufounder, senderIP);
						}
					}
				}

				Long end = new Date().getTime();
				// This only sets done; this thread never closes the socket.
				if ((end - start) > 32000 && GlobalState.socket != null) {

					done = 1;
				}

			}

		} catch (SocketException e) {
			System.err.println("orvibo== broadcast socket exeception" + e);

		} catch (IOException e) {
			System.err.println("orvibo== broadcast socket exeception" + e);
			e.printStackTrace();
		}

	}

}

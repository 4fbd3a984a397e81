/*
 * Broadcasts a fixed six-byte search packet on GlobalState.socket every two seconds for about 12
 * seconds, after the same discoveryState wait as its receiver. If no ORVIBO make has been recorded
 * by then, it closes and nulls the shared socket, which also stops OrviboReceiver.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

class OrviboSearcher implements Runnable {
	final DiscoveryTask discovery;

	OrviboSearcher(DiscoveryTask discovery) {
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
		try {
			// The start delay is 900 ms in total when firstInAll is set, and 250 ms otherwise.
			if (MyAV.firstInAll) {
				try {
					Thread.sleep(650);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Long start = new Date().getTime();
			System.out.println("orvibo==Searching for orvibo StringsAndThings.orvibodgram=" + GlobalState.socket);

			byte[] randint = new byte[6];
			randint[0] = (byte) 'h';
			randint[1] = (byte) 'd';
			randint[2] = (byte) '\000';
			randint[3] = (byte) '\006';
			randint[4] = (byte) 'q';
			randint[5] = (byte) 'a';

			while (GlobalState.socket != null && !GlobalState.socket.isClosed() && MyAV.discoveryState!=10) {
				if (MyAV.discoveryState != 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				System.out.println("ORVIBO===sending=1 ORVIBO SHOUTOUT=" + MyAV.subnetPrefix);

				// The target is subnetPrefix with 255 appended, on port 10000.
				InetAddress iordip = InetAddress.getByName(MyAV.hostFor(MyAV.subnetPrefix + "255"));

				DatagramPacket orvibogram = new DatagramPacket(randint, 6, iordip, 10000);
				GlobalState.socket.send(orvibogram);
				Thread.sleep(2000);
				Long end = new Date().getTime();
				// With the 2-second gap, the limit is passed after roughly six sends; when an
				// Orvibo device is already known, the socket is left open so the receiver can keep
				// listening.
				if ((end - start) > 12000 && GlobalState.socket != null) {

					int ufounder = MyAV.deviceMakes.indexOf("ORVIBO");
					if (ufounder < 0) {
						GlobalState.socket.close();
						GlobalState.socket = null;
					}

					break;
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

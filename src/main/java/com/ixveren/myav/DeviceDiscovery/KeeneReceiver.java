/*
 * Listens on the Keene discovery socket and records each device that answers with a standAlone
 * reply. It waits while discoveryState is 1 and idles while the state is anything other than 0. It
 * stops once the state is 10, the socket is closed or nulled, or 22 seconds have passed. New
 * devices are added to the shared MyAV lists and saved, and refreshState is set to 2.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

class KeeneReceiver implements Runnable{
	final DiscoveryTask discovery;

	
	KeeneReceiver(DiscoveryTask discovery) {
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
		// A SocketException, such as one from the socket being closed during receive, ends the
		// thread silently; other I/O errors are printed.
		try{
		if(discovery.manualSearch){
		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}
		Long start = new Date().getTime();
		// receive blocks, so the 22-second limit is checked only after a datagram arrives.
		while (discovery.manager.keeneSocket != null && !discovery.manager.keeneSocket.isClosed() && MyAV.discoveryState!=10) {
			if (MyAV.discoveryState != 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				byte[] buf = new byte[1024];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);

				discovery.manager.keeneSocket.receive(packet);
				

				String keeneshout = new String(buf);
				

				String senderIP = ("" + packet.getAddress()).replace("/", "");

				InetAddress gip = InetAddress.getByName(senderIP);

				boolean wa = gip.isReachable(90);

				String[] innerValue2 = keeneshout.split("\r\n");

				if (keeneshout.contains("= standAlone\r\n") && innerValue2.length > 3) {

					String uuid = innerValue2[2];
					int ufounder = MyAV.productsFound.indexOf(uuid);

					System.out.println("Shoutout uuid==" + uuid + " ufounder-==" + ufounder + " port====" + innerValue2[3]);

					if (ufounder < 0) {
						MyAV.productsFound.add(uuid);
						int scount = MyAV.productsFound.indexOf(uuid);
						MyAV.deviceMacs.set(scount, uuid);
						MyAV.powerOnDevices.set(scount, "KIR!1");
						MyAV.deviceIps.set(scount, senderIP);

						MyAV.modelNames.set(scount, "KIRA");
						MyAV.deviceMakes.set(scount, "KEENE");
						MyAV.deviceTypes.set(scount, "^IRB");
						new ProductSaver().saveProducts(discovery.activity,discovery.context);
						MyAV.refreshState = 2;
						Boolean makeoff = false;
					
						

					} else {

						if (MyAV.deviceIps.get(ufounder) == null) {
							MyAV.refreshState = 2;
							MyAV.deviceIps.set(ufounder, senderIP);
						}
					}

				}

				Long end = new Date().getTime();
				// Closing and nulling the socket makes this loop's condition fail on the next
				// pass.
				if ((end - start) > 22000 && discovery.manager.keeneSocket != null) {

					discovery.manager.keeneSocket.close();
					discovery.manager.keeneSocket = null;

				}
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		} catch (SocketException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

}

package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

/**
 * Sends the "disD" broadcast on port 30303 through the manager's broadcast socket. It closes that
 * socket once more than 22 seconds have passed.
 */
class DisBroadcaster implements Runnable{
	final DiscoveryTask owner;

	DisBroadcaster(final DiscoveryTask owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		//Broadcast
		DatagramPacket datagram;
		InetAddress broadcast_ia;
		byte[] buffer;
		//Timing
		Date dd;
		long dtime;
		long dtimeloop;

		// Set our thread priority down as this is not time critical
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// If we are not in a position to add devices, wait 
		while(MyAV.discoveryState==1) {
			try {
				Thread.sleep(190);
			} catch ( InterruptedException e1) {
				e1.printStackTrace();
			}	
		}
		try {
			// For a manual search, sending is delayed by 950 ms, which staggers it against the
			// other discovery workers.
			if(this.owner.manualSearch) {
				try {
					Thread.sleep(950);
				} 
				catch ( InterruptedException e1) {
					e1.printStackTrace();
				}	
			}
			// Timing
			dd = new Date();
			dtime = dd.getTime();
			// use this socket to send out our broadcast request
			while(this.owner.manager.keeneSocket != null && !this.owner.manager.keeneSocket.isClosed() && MyAV.discoveryState!=10) {
				if(MyAV.discoveryState == 0) {
					broadcast_ia = InetAddress.getByName(MyAV.hostFor("255.255.255.255"));
					buffer = "disD".getBytes();
					datagram = new DatagramPacket(buffer, buffer.length, broadcast_ia, 30303);
					this.owner.manager.keeneSocket.send(datagram);
					// Discovery requests refresh every 9 seconds!
					Thread.sleep(9000);
					// Now close the socket if it's been more than 22 seconds
					dd = new Date();
					dtimeloop = dd.getTime();
					// The check runs after each 9-second sleep, so the socket closes after the
					// third send, about 27 seconds in.
					if(((dtimeloop-dtime) > 22000) && (this.owner.manager.keeneSocket != null)) {
						this.owner.manager.keeneSocket.close();
						this.owner.manager.keeneSocket = null;
					}
				}														
				else { 
					try {
						Thread.sleep(1000);
					} 
					catch ( InterruptedException e1) {
						e1.printStackTrace();
					}
				}	
			}
		}
		catch ( SocketException e ) {
			System.err.println(e);
		}
		catch(IOException e1){
			e1.printStackTrace();
		}
		catch ( InterruptedException e1) {
			e1.printStackTrace();
		}
	}

}

package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

/**
 * Broadcasts "NOTIFY OREMOTE LOGIN" on UDP port 7624 every 10 seconds through MyAV.oppoSocket, and
 * closes the socket after 32 seconds.
 */
class OppoLoginBroadcaster implements Runnable{
	final DiscoveryTask owner;

	OppoLoginBroadcaster(final DiscoveryTask owner){
		this.owner = owner;
	}
	
	public void run(){
		long 			time_to_device_discovery;
		long 			current_time;
		double 			time_for_this_step;
		byte			buffer[];
		DatagramPacket	broadcast_packet;
		InetAddress 	broadcast_ia;
		String 			message;
		
		// If we are not in a position to add devices, wait 
		while(MyAV.discoveryState==1) {
			try {
				Thread.sleep(150);
			} catch ( InterruptedException e1) {
				e1.printStackTrace();
			}	
		}
		try {
			// A manual run waits 1350 ms, 200 ms after OppoReceiver's 1150 ms, so the listener is
			// running before the first broadcast.
			if(MyAV.manualDiscovery) {
				try {
					Thread.sleep(1350);
				} 
				catch ( InterruptedException e1) {
					e1.printStackTrace();
				}	
			}
			// Time this
			Date curr_dt = new Date();
			time_to_device_discovery = curr_dt.getTime();
			// broadcast a log in packet
			while(MyAV.oppoSocket != null && !MyAV.oppoSocket.isClosed() && MyAV.discoveryState!=10) {
				// We can only accept new devices if we're not busy...
				if(MyAV.discoveryState==0) { 
					broadcast_ia = InetAddress.getByName(MyAV.hostFor("255.255.255.255"));										
					// We want to find out any devices that are on the network...
					message = "NOTIFY OREMOTE LOGIN";
					buffer = message.getBytes();
					broadcast_packet = new DatagramPacket(buffer, buffer.length, broadcast_ia, 7624);
					MyAV.oppoSocket.send(broadcast_packet);		
					// Discovery requests refresh every 10 seconds
					Thread.sleep(10000);
					// Check to see if we've been listening for more than 32 seconds now...
					curr_dt = new Date();
					current_time = curr_dt.getTime();
					time_for_this_step = (double) ((double) current_time - (double) time_to_device_discovery);
					if((time_for_this_step > 32000) && (MyAV.oppoSocket != null)) {
						MyAV.oppoSocket.close();
						MyAV.oppoSocket = null;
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
		// The priority is lowered only after the loop has finished, so it has no effect on the
		// broadcasting itself.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
	}
}

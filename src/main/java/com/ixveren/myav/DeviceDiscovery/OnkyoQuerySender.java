package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.TemplateResolver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

/**
 * Broadcasts the ISCP "!xECNQSTN" query on UDP port 60128 every 10 seconds through
 * MyAV.onkyoSocket, which it shares with OnkyoReceiver.
 */
class OnkyoQuerySender implements Runnable{
	final DiscoveryTask owner;

	OnkyoQuerySender(final DiscoveryTask owner){
		this.owner = owner;
	}
	
	public void run() {
		long 			time_to_device_discovery;
		long 			current_time;
		double 			time_for_this_step;
		byte			buffer[];
		DatagramPacket	broadcast_packet;
		InetAddress 	broadcast_ia;
		String 			message;
		
		// Set our thread priority down as this is not time critical
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// If we are not in a position to add devices, wait 
		while(MyAV.discoveryState==1) {
			try {
				Thread.sleep(150);
			} catch ( InterruptedException e1) {
				e1.printStackTrace();
			}	
		}
		try {
			// A manual run waits 550 ms here, against 150 ms for the receiver, so the listener is
			// already waiting before the query goes out.
			if(MyAV.manualDiscovery) {
				try {
					Thread.sleep(550);
				} 
				catch ( InterruptedException e1) {
					e1.printStackTrace();
				}	
			}
			// Time this
			Date curr_dt = new Date();
			time_to_device_discovery = curr_dt.getTime();
			// ISCP;Dc0;Dc0;Dc0;Dc16;Dc0;Dc0;Dc0;Dc11;Dc1;Dc0;Dc0;Dc0;!xECNQSTN;Dc13;
			message = TemplateResolver.resolveTemplate("ISCP;Dc0;Dc0;Dc0;Dc16;Dc0;Dc0;Dc0;Dc11;Dc1;Dc0;Dc0;Dc0;",null) + 
													   "!xECNQSTN" + TemplateResolver.resolveTemplate(";Dc13;",null);
			while(MyAV.onkyoSocket != null && !MyAV.onkyoSocket.isClosed() && MyAV.discoveryState!=10) {
				// We can only accept new devices if we're not busy...
				if(MyAV.discoveryState==0) { 
					broadcast_ia = InetAddress.getByName(MyAV.hostFor("255.255.255.255"));										
					// We want to find out any devices that are on the network...
					buffer = message.getBytes();
					broadcast_packet = new DatagramPacket(buffer, buffer.length, broadcast_ia, 60128);
					MyAV.onkyoSocket.send(broadcast_packet);		
					// Discovery requests refresh every 10 seconds
					Thread.sleep(10000);
					// Check to see if we've been listening for more than 32 seconds now...
					curr_dt = new Date();
					current_time = curr_dt.getTime();
					time_for_this_step = (double) ((double) current_time - (double) time_to_device_discovery);
					// Closing the shared socket after 32 seconds also ends OnkyoReceiver's loop.
					// With 10-second sleeps, this happens after the fourth send.
					if((time_for_this_step > 32000) && (MyAV.onkyoSocket != null)) {
						MyAV.onkyoSocket.close();
						MyAV.onkyoSocket = null;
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

/*
 * Listens on the shared MyAV.oppoSocket for answers to the login broadcasts that
 * OppoLoginBroadcaster sends. A device is recorded when ProductQuery resolves its identifier and
 * the ARP lookup finds its MAC address. It waits while discoveryState is 1, acts only in state 0,
 * stops on state 10 or when the socket is null or closed, and closes the socket after 32 seconds.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductQuery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

class OppoReceiver implements Runnable{
	final DiscoveryTask owner;

	OppoReceiver(final DiscoveryTask owner){
		this.owner = owner;
	}
	
	public void run()	{
		long 			time_to_device_discovery;
		long 			current_time;
		double 			time_for_this_step;
		String	 		fullstr;
		DatagramPacket 	workingPacket;
		byte[] 			workingBuffer;
		InetAddress 	target;
		String	 		source_ip;
		String	 		source_ip_trim;
		String 			mac;
		String[]		product;
		DeviceRecorder	newDeviceRecorder;

		while(MyAV.discoveryState==1) {
			try {
				Thread.sleep(150);
			} catch ( InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		try	{
			if(MyAV.manualDiscovery)
				try {
					Thread.sleep(1150);
				} catch ( InterruptedException e1) {
					e1.printStackTrace();
				}
			// Keep track of the time we started, just listen for 32 seconds...
			Date curr_dt = new Date();
			time_to_device_discovery = curr_dt.getTime();
			while((MyAV.oppoSocket != null) && !MyAV.oppoSocket.isClosed() && MyAV.discoveryState!=10){
				// We can only accept new devices if we're not busy...
				if(MyAV.discoveryState==0) {						
					workingBuffer = new byte[1024];  
					workingPacket = new DatagramPacket(workingBuffer, workingBuffer.length);
					// Wait for a response from a device
					MyAV.oppoSocket.receive(workingPacket);	
					fullstr = new String(workingBuffer);
					source_ip = ""+workingPacket.getAddress();
					source_ip_trim = source_ip.replace("/","");
								
					target = InetAddress.getByName(source_ip_trim);
					if (target.isReachable(90));
					try {
						Thread.sleep(100);
					} catch ( InterruptedException e1) {
						e1.printStackTrace();
					}
					
					// Example: "XX_AB-1 2 REPORT" gives "AB-1 2", which becomes "AB12" once dashes
					// and spaces are removed. That one value fills all three identifier arguments
					// below.
					String low_level_pid = MyAV.extractMatch("(?<=_)(.*?(?= REPORT))",fullstr);
					if(low_level_pid!=null) {
						low_level_pid=low_level_pid.replace("-","");
						low_level_pid=low_level_pid.replace(" ","");
						
						ProductQuery productQuery = new ProductQuery();
						product = productQuery.queryProductInfo(this.owner.context, source_ip_trim, low_level_pid, low_level_pid, low_level_pid, null);
						
						mac = MyAV.lookupArpMac(source_ip_trim);
						// A device is recorded only when the product is known and the ARP lookup
						// returned a MAC that is neither null nor the all-zero address. The MAC is
						// passed to recordDevice twice.
						if(product[0]!=null && mac!=null && !mac.equals("00:00:00:00:00:00")) {
							newDeviceRecorder = new DeviceRecorder();
							newDeviceRecorder.recordDevice(this.owner.activity, this.owner.context, product[0], product[2], source_ip_trim, mac, low_level_pid, null, mac, null, null, null);
						}
					}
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
			System.err.println("oppo broadcast socket exeception"+e);
		}
		catch(IOException e1){
			e1.printStackTrace();
		}
	}
}

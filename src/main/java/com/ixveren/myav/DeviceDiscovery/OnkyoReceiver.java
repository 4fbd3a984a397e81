/*
 * Listens on the shared MyAV.onkyoSocket for replies to the queries that OnkyoQuerySender
 * broadcasts, and records each reply whose identifier ProductQuery resolves. It waits while
 * discoveryState is 1, idles in any state other than 0, and stops on state 10 or when the socket
 * is null or closed. Thirty-two seconds after starting, it closes the socket itself, which also
 * ends the sender's loop.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductQuery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

class OnkyoReceiver implements Runnable{
	final DiscoveryTask owner;

	OnkyoReceiver(final DiscoveryTask owner){
		this.owner = owner;
	}
	
	public void run()	{
		long 			time_to_device_discovery;
		long 			current_time;
		double 			time_for_this_step;
		byte[] 			rupnpbuf;
		DatagramPacket 	rupnppacket;
		InetAddress 	target;
		String	 		fullstr;
		String	 		source_ip;
		String	 		source_ip_trim;
		String			high_level_pid;
		String 			ecn;
		String 			model; 
		String 			low_level_pid;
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
					Thread.sleep(150);
				} catch ( InterruptedException e1) {
					e1.printStackTrace();
				}
			// Keep track of the time we started, just listen for 32 seconds...
			Date curr_dt = new Date();
			time_to_device_discovery = curr_dt.getTime();
			while((MyAV.onkyoSocket != null) && !MyAV.onkyoSocket.isClosed() && MyAV.discoveryState!=10){
				// We can only accept new devices if we're not busy...
				if(MyAV.discoveryState==0) {	
					rupnpbuf = new byte[1024];
					rupnppacket = new DatagramPacket(rupnpbuf, rupnpbuf.length);
					// Wait for a response from a device
					MyAV.onkyoSocket.receive(rupnppacket);	
					fullstr = new String(rupnpbuf);
					// InetAddress.toString gives "/a.b.c.d" when no host name is known, which is
					// why the slash is removed.
					source_ip = ""+rupnppacket.getAddress();
					source_ip_trim = source_ip.replace("/","");	
								
					target = InetAddress.getByName(source_ip_trim);
					if (target.isReachable(90)); 
					try {
						Thread.sleep(100);
					} catch ( InterruptedException e1) {
						e1.printStackTrace();
					}
					
					// Example: a reply containing "ECNAB-12/60128/XX/123" gives high_level_pid
					// "AB-12" and ecn "AB12". model is "123", the word characters that follow the
					// "/XX/" segment.
					high_level_pid = MyAV.extractMatch("(?<=ECN)(.*?(?=/))",fullstr);
					model = MyAV.extractMatch("(?<=/../)(\\w*)",fullstr);
					if(high_level_pid!=null) {
						ecn=high_level_pid.replace("-","");
						
						ProductQuery productQuery = new ProductQuery();
						low_level_pid = ecn;
						
						// The same ECN value fills all three identifier arguments. Only results
						// with a non-null product[0] are recorded, using the control path
						// ":8888/upnp_control_2".
						product = productQuery.queryProductInfo(this.owner.context, source_ip_trim, ecn, ecn, low_level_pid, null);
						
						if(product[0] != null) {
							newDeviceRecorder = new DeviceRecorder();
							newDeviceRecorder.recordDevice(this.owner.activity, this.owner.context, product[0], product[2], source_ip_trim, model, ecn, product[3], null, null, ":8888/upnp_control_2", null);
						}
					}
					// Check to see if we've been listening for more than 32 seconds now...
					curr_dt = new Date();
					current_time = curr_dt.getTime();
					time_for_this_step = (double) ((double) current_time - (double) time_to_device_discovery);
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
				try {
					Thread.sleep(10);
				} 
				catch ( InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		catch ( SocketException e ) {
			System.err.println("onkyo broadcast socket exeception"+e);
		}
		catch(IOException e1){
			e1.printStackTrace();
		}
	}
}

/*
 * Registers one discovered device in the shared MyAV device lists from a background thread. Each
 * run waits for the DeviceRecorder.busy flag, claims it, works out a MAC address, then either
 * appends a new entry or fills in a missing IP on an existing one, and finally clears the flag and
 * wakes other waiters. When no MAC is supplied, it contacts the IP first and then takes the MAC
 * from the uuid or from MyAV.lookupArpMac.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class DeviceAddTask implements Runnable {

	final DeviceRecorder owner;

	final String make;
	final String model;
	final String type;
	final String uuid;
	final String mac;
	final String ip;
	/**
	 * Used only when it starts with ':' or '>'; the text after that up to the next '/' is the TCP
	 * port, so ":8080/x" yields 8080.
	 */
	final String portInfo;
	final String extraA;
	final String extraB;
	final Activity activity;
	final Context context;

	DeviceAddTask(final DeviceRecorder owner, String make, String model, String type, String uuid, String mac, String ip, String port, String extraA, String extraB, final Activity activity, final Context context){
		this.owner = owner;
		this.make = make;
		this.model = model;
		this.type = type;
		this.uuid = uuid;
		this.mac = mac;
		this.ip = ip;
		this.portInfo = port;
		this.extraA = extraA;
		this.extraB = extraB;
		this.activity = activity;
		this.context = context;
		
	}
	
	
	@Override
	public void run(){
		String thisMac;

		System.out.println("ShoutoutAddrunning="+DeviceRecorder.busy + " make " + make + " model=" + model +  " type=" + type + " uuid=" + uuid +  " mac" + mac);
		
		// The busy flag is read and set under the class monitor, so only one task at a time gets
		// past this point; wait(350) releases the monitor and re-checks the flag at least every
		// 350 ms even without a notify.
		synchronized (DeviceAddTask.class){
		while (DeviceRecorder.busy){
			try {
				DeviceAddTask.class.wait(350);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} 
		}
		
		DeviceRecorder.busy = true;
		}
		
		thisMac = mac;
		
		// When a MAC is supplied, the probing and lookup below are skipped and that value is used
		// as is.
		if (mac == null){
			Socket s = null;
			
			InetAddress gip;
			boolean wa;
			try {
				gip = InetAddress.getByName(ip);
				wa = gip.isReachable(90);				
				
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String dport = portInfo;
			
			
			if ((dport != null) && (dport.startsWith(":") || dport.startsWith(">"))  ){
				
				String portlocal = MyAV.extractMatch("(((?<=:|>))(.*?(?=\\/)))", dport);
				
				try {
					int port = Integer.parseInt(portlocal);
					// The connection is opened and closed at once, only to contact the host before
					// the MAC lookup; any failure, including a port that is not a number, is
					// caught and the lookup still runs.
					s = new Socket(ip, port);
					s.close();
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				
				catch (Exception e) {
					e.printStackTrace();
				}				
			}

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		// A uuid shaped as six colon-separated pairs is taken as the MAC; otherwise the MAC comes
		// from the lookup by IP, which may return null.
		if ((uuid != null) && (uuid.matches("..:..:..:..:..:.."))){
		thisMac=uuid;
		}
		else{
		thisMac = MyAV.lookupArpMac(ip);
		}
		}
		
		String uuidFinal = uuid;
		// Without a uuid, the MAC becomes the key in productsFound.
		if (uuidFinal == null){
			uuidFinal = thisMac;
		}
		
		// A null make, a null MAC or an all-zero MAC rejects the device and shows the connection
		// failure toast instead.
		if ((make != null) && (thisMac != null) && (!thisMac.equals("00:00:00:00:00:00"))){

			//check if already added
			int ufounder = MyAV.productsFound.indexOf(uuidFinal);

			if(ufounder < 0){
				// The key was absent before add, so indexOf finds the slot just appended; the
				// other lists must already have a slot at that index, because set does not grow a
				// list.
				MyAV.productsFound.add(uuidFinal);
				int scount = MyAV.productsFound.indexOf(uuidFinal);
				MyAV.deviceMacs.set(scount, thisMac);
				MyAV.deviceIps.set(scount, ip);
				MyAV.modelNames.set(scount, model);
				MyAV.deviceMakes.set(scount, make);
				MyAV.deviceExtraA.set(scount, extraA);
				MyAV.deviceExtraB.set(scount, extraB);
				MyAV.deviceTypes.set(scount, type);
				
				// New products are persisted here only when firstInAll is set.
				if (MyAV.firstInAll){
					new ProductSaver().saveProducts(activity, context);				
				}
				
			}

			else {

				// A known device keeps its stored data; only an empty IP is filled in.
				if (MyAV.deviceIps.get(ufounder) == null){
					MyAV.deviceIps.set(ufounder,ip);
				}
			}
		}
		else{
			MyAV.showToast(activity,context,"Cannot connect to "+ip,false);
		}
			
		// Clears the flag and wakes every waiting task so the next one can claim it.
		synchronized (DeviceAddTask.class){
			DeviceRecorder.busy = false;
			DeviceAddTask.class.notifyAll();
		}
		
	}

}

/*
 * Sends an IR code to a networked device from a background thread. It resolves the device's MAC
 * and name and builds an announce message and a data payload with IrRemote's helpers. It then
 * sends one announce followed by numRepeats numbered data frames on the shared GlobalState.socket.
 * IrRemote.sending stops a second thread from sending at the same time, and the socket is closed
 * and cleared after a normal run.
 */
package com.ixveren.myav.remote;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

class SendThread extends Thread{
	final int index;
	final int repeat_delay;
	final int row;
	final int n_row;
	final String string;
	final int numRepeats;
	final IrRemote owner;
	SendThread(IrRemote o, int m_i, int ee, int n_r, int r_d, String str, int r){
		owner = o;
		index = m_i;
		row = ee;
		n_row = n_r;
		repeat_delay = r_d;
		string = str;
		numRepeats = r;
	}
	
	@Override
	public void run(){
		if(!IrRemote.sending){
			IrRemote.sending = true;
			double p_correction = 1;
			String addressMsg;
			String addrName;
			// A non-negative index takes the MAC and name from MyAV.macList and nameList;
			// otherwise they come from columns 31 and 23 of the device row.
			if(index>=0){
				addressMsg = MyAV.macList.get(index);
				addressMsg = addressMsg.replace(":", "");
				addrName = MyAV.nameList.get(index);
			}else{
				addressMsg = MyAV.devices[row][31];
				addressMsg = addressMsg.replace(":", "");
				addrName = MyAV.devices[row][23];
			}
			System.out.println("IR==ORV==macFound=="+addressMsg+" "+addrName);
			
			// Check for Wireless
			p_correction = 1;
			if (n_row != 999) {
				if (MyAV.devices[n_row][3] != null) {
					if (MyAV.devices[n_row][3].equals("IR")) {
						p_correction = Double.parseDouble(MyAV.devices[n_row][38]);
					}
				}
			}
			// Each frame waits an extra 100 ms when a delay is given: 250 becomes 350, while 0
			// stays 0.
			int delay2 = (repeat_delay>0)?repeat_delay+100:repeat_delay;
			
			// send simple command to orvibo device
			String head = "6864001e636c";
			head+=addressMsg;
			head+="202020202020";
			head+=addrName;
			head+="202020202020";
			byte[] a = IrRemote.hexToBytes(head);
			if(GlobalState.socket==null){
				try {
					GlobalState.socket = new DatagramSocket(null);
					InetSocketAddress isa = new InetSocketAddress(10000);
					// Address reuse is set while the socket is still unbound, because Java only
					// applies it reliably before bind.
					GlobalState.socket.setReuseAddress(true);
					GlobalState.socket.setBroadcast(true);
					GlobalState.socket.bind(isa);
				} catch (SocketException e1) {
					e1.printStackTrace();
				}
			}
			
			try {
				InetAddress IPAddress = InetAddress.getByName(MyAV.devices[row][3]);	// column 3 holds the IP address

				String buff = IrRemote.buildPayload(string, p_correction);
				buff+="0000";
				DatagramPacket sendPacket = new DatagramPacket(a, a.length, IPAddress, 10000);
				GlobalState.socket.send(sendPacket);
				for(int i=0;i<numRepeats;i++){
					IrRemote.frameCounter++;
					IrRemote.packetCounter++;
					// Both counters are incremented first, so neither ever holds 255 when sent:
					// frameCounter runs from 1 to 254, and packetCounter goes from 254 back to 2.
					if(IrRemote.frameCounter ==255)IrRemote.frameCounter =1;
					if(IrRemote.packetCounter ==255)IrRemote.packetCounter =2;
					String packet=Integer.toHexString(IrRemote.frameCounter );
					String second=Integer.toHexString(IrRemote.packetCounter);
					
					if(packet.length()==1){
						packet = "0"+packet;
					}
					if(second.length()==1){
						second = "0"+second;
					}
					String dataLengthHex = IrRemote.toHex16(buff.length()/2,true);
					// The second length counts every byte after its own field, which is 16 bytes
					// of fields plus the payload: a 20-byte payload gives "1400" and "2400".
					String dataLengthHexD = IrRemote.toHex16(buff.length()/2+16,true);
					String buff2=dataLengthHexD+"00000000"+dataLengthHexD+"0000000000000000"+dataLengthHex+buff;
					// The total length, written big-endian, is the payload plus 42 bytes: 24 bytes
					// of header, given a six-byte MAC, and 18 bytes of length fields. A 20-byte
					// payload gives "003e".
					String head2 = "6864"+IrRemote.toHex16(buff.length()/2+42,false)+"6963"+addressMsg+"202020202020"+IrRemote.token+packet+second;
					head2+=buff2;
					a = IrRemote.hexToBytes(head2);
					sendPacket = new DatagramPacket(a, a.length, IPAddress, 10000);
					GlobalState.socket.send(sendPacket);
					try {
						Thread.sleep(delay2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(GlobalState.socket!=null){
					GlobalState.socket.close();
					GlobalState.socket = null;
				}
			} catch (SocketException e) {
				IrRemote.sending = false;
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				IrRemote.sending = false;
				e.printStackTrace();
			} catch (UnknownHostException e) {
				IrRemote.sending = false;
				e.printStackTrace();
			} catch (IOException e) {
				IrRemote.sending = false;
				e.printStackTrace();
			}
			IrRemote.sending = false;
		}
	}
	
}

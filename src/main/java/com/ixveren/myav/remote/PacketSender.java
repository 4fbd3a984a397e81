/*
 * Turns a hex list string into bytes and sends them on the socket at index i of MyAV's socket
 * arrays. Protocol 0 writes to that device's TCP socket. Protocol 1 sends a UDP datagram to the
 * given address and port. Any other protocol value sends nothing.
 */
package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class PacketSender {


	
    public PacketSender() {
	}
    
    
    public static void send2(final Activity activity,final Context context,final String cmd,final int i, final int protocol, final int port,final InetAddress broadcast) {

    	byte[] arr = MyAV.hexListToBytes(cmd);

    	if (protocol == 0) {
    		try
    		{
    			Boolean boo = false;
    			// A null or unconnected TCP socket sends nothing and does not reconnect, and IO
    			// errors are dropped quietly.
    			if (MyAV.tcpSockets[i] != null) {
    				if (MyAV.tcpSockets[i].isConnected() || boo) {
    					
    					OutputStream o = MyAV.tcpSockets[i].getOutputStream();
    					DataOutputStream dos1 = new DataOutputStream(o);

    					// An empty byte array is not written, but the stream is still flushed.
    					if (arr.length > 0) {
    						dos1.write(arr, 0, arr.length);
    					}
    					dos1.flush();

    				} 
    			}
    		}catch (IOException ex)
    		{}
    			
    		}
    	
    	if (protocol == 1) {
    		
			DatagramPacket sender = new DatagramPacket(arr,arr.length,broadcast, port);
			if (MyAV.udpSockets != null && MyAV.udpSockets[i] != null) {
				try {
					MyAV.udpSockets[i].send(sender);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// With no UDP socket at i, this packet is not sent; only a connection is set up.
				MyAV.connect(activity, context, i);
			}

    	}
    	
    }
}

/*
 * Exchanges UDP messages with a networked IR device on port 10000. receiveCode sends two
 * fixed-format hex messages built from a device's MAC and name, waits for a reply and decodes any
 * timing data into an int array. sendRepeated starts a SendThread, which uses the helpers and
 * counters here. The static sending flag is held for a whole exchange so overlapping calls skip
 * their work. GlobalState.socket is shared with SendThread and is opened, closed and nulled around
 * each use.
 */
package com.ixveren.myav.remote;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class IrRemote {

	public static boolean sending = false;
	public static String token = "a2abec0b";
	public static int frameCounter = 0;
	public static int packetCounter = 122;

	public void sendRepeated(int numRepeats, int repeat_delay, String pattern, int row, int n_row, int m_i) {
		new SendThread(this, m_i, row, n_row, repeat_delay, pattern, numRepeats).start();
	}

	public int[] receiveCode(int row, int n_row) {
		int[] pattern = new int[1];
		// If another exchange already holds the flag, nothing is sent and the one-element array
		// holding 0 is returned.
		if (!sending) {
			sending = true;

			// Check for Wireless; the parsed value is not used here
			if(n_row!=999 && MyAV.devices[n_row][3]!=null && MyAV.devices[n_row][3].equals("IR")){
				Double.parseDouble(MyAV.devices[n_row][38]);
			}
			
			// send simple command to orvibo device
			String head = "6864001e636c";
			String addressMsg = MyAV.devices[row][31];		// MAC address of the device
			addressMsg = addressMsg.replace(":", "");	// Remove the ':' from the MAC
			head+=addressMsg;
			head+="202020202020";
			String addrName = MyAV.devices[row][23];	// device name
			head+=addrName;
			head+="202020202020";
			byte[] a = hexToBytes(head);
			String head2 = "686400186c73";
			head2+=addressMsg;
			head2+="202020202020";
			head2+="010000000000";
			byte[] a2 = hexToBytes(head2);
			if(GlobalState.socket==null){
				try {
					GlobalState.socket = new DatagramSocket(10000);
				} catch (SocketException e1) {
					e1.printStackTrace();
					sending = false;
					return pattern;
				}
			}			
			try {
				InetAddress IPAddress = InetAddress.getByName(MyAV.devices[row][3]);	// column 3 holds the device's IP address
				DatagramPacket sendPacket = new DatagramPacket(a, a.length, IPAddress, 10000);
				GlobalState.socket.send(sendPacket);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {e.printStackTrace();}
				sendPacket = new DatagramPacket(a2, a2.length, IPAddress, 10000);
				GlobalState.socket.send(sendPacket);
				
				// The socket is closed and rebound on the same port after a 500 ms pause before
				// listening. The reply is awaited for at most 10 seconds, and a timeout lands in
				// the IOException handler, which returns the zero array.
				if(GlobalState.socket!=null){
					GlobalState.socket.close();
					GlobalState.socket = null;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {e.printStackTrace();}

				try {
					GlobalState.socket = new DatagramSocket(10000);
				} catch (SocketException e1) {e1.printStackTrace(); throw e1;}
				
				byte[] receivedVals = new byte[512];		
				
				sendPacket = new DatagramPacket(receivedVals, receivedVals.length, IPAddress, 10000);
				GlobalState.socket.setReceiveBufferSize(512);
				new StringBuilder();
				GlobalState.socket.setSoTimeout(10000);
				GlobalState.socket.receive(sendPacket);
				
				// Handle Receive
				
				if( receivedVals[23] == 2 ) {	// 2: timing data follows
					// Timing data is read as little-endian 16-bit words from offset 42: bytes 0x34
					// then 0x12 become 0x1234 = 4660. A length byte below 16 leaves pattern as the
					// single 0.
					int len = receivedVals[24]&255;		// len holds the size of the remaining packet
					if(len/2-7>0){		// data is sent as two bytes, so len must be half as large, and minus 7 gives the actual count of data elements
						pattern = new int[len/2-7];
						pattern[0] = 38000;	// Set the frequency of IR
						int i = 1;
						for (int i2 = 42; i2 < len + 24; i2+=2) {
		    			
							byte b1=receivedVals[i2];
							byte b2=receivedVals[i2+1];

							String b1_str=Integer.toHexString(b1 & 0xff);	// Ensure it stays a byte and is 0-255 value
							String b2_str=Integer.toHexString(b2 & 0xff);
							if(b1_str.length()==1) b1_str="0"+b1_str;
							if(b2_str.length()==1) b2_str="0"+b2_str;
							
							pattern[i] = Integer.parseInt(b2_str+b1_str, 16);		//  Swap order of hex bytes and place in nex elment
							i++;
						}
					}
					
				}else
					pattern[0] = receivedVals[23];	// any other value is returned as is
				
				if(GlobalState.socket!=null){
					GlobalState.socket.close();
					GlobalState.socket = null;
				}
				
			} catch (SocketException e) {
				sending = false;
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				sending = false;
				e.printStackTrace();
			} catch (UnknownHostException e) {
				sending = false;
				e.printStackTrace();
			} catch (IOException e) {
				sending = false;
				e.printStackTrace();
			}
			sending = false;
		}
		
		return pattern;
	}

	/**
	 * Each byte comes from two hex characters, so "6a0f" gives {0x6a, 0x0f}. Values over 0x7f wrap
	 * to negative bytes, an odd final character is ignored and non-hex text throws
	 * NumberFormatException.
	 */
	protected static byte[] hexToBytes(String s) {
		byte[] result = new byte[s.length() / 2];

		for (int i = 0, j = 0, k = 2; i < result.length; i++, j += 2, k += 2) {
			String tmp = s.substring(j, k);
			int in = Integer.parseInt(tmp, 16);
			result[i] = (byte) in;
		}
		return result;
	}

	protected static String buildPayload(String timings, double correction) {
		String[] digits = timings.split(" ");
		String buff = "";
		for (int i = 4; i < digits.length; i++) {
			// The first four tokens are skipped. A token "0010" with correction 1 gives 16*24.8 =
			// 396.8, truncated to 396 = 0x018c and written byte-swapped as "8c01". The clamp keeps
			// large values within four digits.
			int value = (int) (Integer.parseInt(digits[i], 16)*24.8*correction);
			if(value>65535)value=65535;
			buff+=toHex16(value, true);
		}
		
		return buff;
	}
	
	/**
	 * Only values from 0 to 0xFFFF give exactly four digits; with m set, 0x1234 becomes "3412".
	 */
	protected static String toHex16(int i, boolean m) {		// 4 hex digits; m swaps the two bytes
		String result = Integer.toHexString(i);
		if (result.length() == 3) {
			result = "0" + result;
		}
		if (result.length() == 2) {
			result = "00" + result;
		}
		if (result.length() == 1) {
			result = "000" + result;
		}
		if (m){
			String first = result.substring(0, 2);
			String second = result.substring(2, 4);
			result = second+first;
		}
		return result;
	}
}

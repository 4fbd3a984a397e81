/*
 * Runs the system ping once against ipa, with a five-second wait, and returns its exit code as a
 * string. It returns "99" if the process could not start or the wait was interrupted.
 * MyAV.activePingCount counts the pings in progress.
 */
package com.ixveren.myav.DeviceDiscovery;

import com.ixveren.myav.MyAV;

import java.io.IOException;

public class PingChecker {

		public String ping(String ipa, String origin) {
			MyAV.activePingCount++;
			Runtime	runtime = Runtime.getRuntime();
			String cmd = "/system/bin/ping -c1 -W5 ";
			int 	exitValue = 99;
			Process	process = null;
			String append_str;

			cmd += ipa;
			try {
				process = runtime.exec(cmd);
				try {
					Thread.sleep(1000);
				} catch ( InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					process.waitFor();
					// Now check the exit value
					exitValue = process.exitValue();
				} catch ( InterruptedException e ) {
					e.printStackTrace();
				}
			}
			catch ( IOException ioe ) {
				ioe.printStackTrace();
			}
			// If we succeeded, add this IP to the list of IPs (if needed)
			if (( exitValue == 0 ) && ( origin == null )) {
				if ( MyAV.reachableIps != null ) {
					append_str = ",";
				}
				else {
					append_str="";
					MyAV.reachableIps="";	
				}
				MyAV.reachableIps += append_str;
				MyAV.reachableIps += ipa;
			}
			MyAV.activePingCount--;
			return ""+exitValue;
		}
}

/*
 * Holds the fields that CommandThread2 fills and reads while sending one button press; send hands
 * this same object to each new thread, so overlapping sends share it.
 */
package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class RemoteCommand {
	//Send a command
	String protocol="";
	String label="";
	String headers=null;
	String body=null;
	String payload;
	String trigger;
	
	public void send(Activity activity, Context context, int deviceIndex, int buttonIndex, String commandOverride, View view) {
		new CommandThread2(this, deviceIndex, buttonIndex, commandOverride, activity, context, view).start();
	}
	
	/**
	 * Every Hx is removed and each comma-separated piece is parsed as base 16: Hx0A,FF gives 0x0A
	 * and 0xFF.
	 */
	public static byte[] hexToBytes(String command) {
		String[] comByteVal=command.replace("Hx", "").split(",");
		int lens=comByteVal.length;
		byte[] formatCommand = new byte[lens];
		for (int j=0; j < lens; j++) {
			formatCommand[j]=(byte) (Integer.parseInt(comByteVal[j],16));
		}
		return formatCommand;
	}
}

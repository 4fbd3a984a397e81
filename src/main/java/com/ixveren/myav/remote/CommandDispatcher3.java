/*
 * Routes one button press for a device by one of three paths. Devices below index 20 with entry 55
 * set, and buttons below 400, go straight to RemoteCommand. Infrared buttons go to
 * CommandDispatcher. Any other non-null comment starts a CommandThread. The static dispatching
 * flag is true only while the later paths run.
 */
package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.ixveren.myav.MyAV;

public class CommandDispatcher3 {
	/**
	 * Set true before the comment is checked, and back to false on each way out of dispatch.
	 */
	public static boolean dispatching = false;
	public CommandDispatcher3() {
	}
	
	public static void dispatch(Activity activity, Context context,String comment,int deviceId,String commandType,int buttonIndex,View view,String screenPath) {

		
		if (buttonIndex < 400) {
			// Example: deviceId 3, buttonIndex 15, devices[3][55] set: the button goes to
			// RemoteCommand and the flag stays false.
			if (deviceId < 20 && (MyAV.devices[deviceId][55] != null)) {
				
				RemoteCommand remote = new RemoteCommand();
				remote.send(activity,context,deviceId,buttonIndex, null, view);
				
				dispatching = false;
				return;
					
				
			}
		}
		
		if (buttonIndex != 9999) {
			//the result is not used
			"NOCODE".equals(comment);
		}

		dispatching = true;
		
		if (comment != null) { 

					// send out infrared
				if (comment.contains("IR--") && buttonIndex < 998 && (MyAV.buttons[deviceId][5][buttonIndex] != null) && !(MyAV.buttons[deviceId][5][buttonIndex].equals("0"))) {
									    // Infrared is only sent when irMode is 2; any other mode
									    // sends nothing here.
									    if (MyAV.irMode == 2)
									        CommandDispatcher.dispatchCommand(activity,context,commandType.split("--"), deviceId, buttonIndex, 999,view);
												
				} else {
					// Gets every non-infrared comment, and any infrared button whose code is
					// missing, is "0", or whose index is 998 or more.
					CommandThread t11 = new CommandThread(comment, deviceId, commandType, activity,context,buttonIndex,view,screenPath);

					t11.start();
				}

		} else {
			if (MyAV.handlerMode != 0) {
				Message msg1 = new Message();
			}
		}
		dispatching = false;
	}
	
}

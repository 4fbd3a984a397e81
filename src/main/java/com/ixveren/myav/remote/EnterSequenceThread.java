/*
 * Sends a channel number as single digit keys and then the CURSORENTER key, on its own thread.
 * Each character is looked up among the button labels in buttons[device][2], and the code at the
 * same index in buttons[device][0] is sent, wrapped in the device prefix [5] and suffix [6].
 */
package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

class EnterSequenceThread extends Thread {
  final CommandDispatcher2 dispatcher;
  final String command;
  final int deviceIndex;
  final Activity activity;
  final Context context;

  EnterSequenceThread(CommandDispatcher2 dispatcher, String command, int deviceIndex, Activity activity,
      Context context) {
    this.dispatcher = dispatcher;
    this.command = command;
    this.deviceIndex = deviceIndex;
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void run() {
    String tmp = "";
    String cmd = "";
    int i;

    cmd = command;
    // first remove all leading zeros off the code
    for (i = 0; i < cmd.length(); i++) {
      if (cmd.startsWith("0")) {
        cmd = cmd.replaceFirst("0", "");
      }
    }
    // then we can enter the numbers, followed by the CURSORENTER key
    for (i = 0; i <= cmd.length(); i++) {

      // Only the first 400 button entries are searched, and the search stops at the first match.
      for (int ii = 0; ii < 400; ii++) {

        // The extra pass with i equal to the length sends the CURSORENTER key after the last
        // digit.
        if (i == cmd.length()) {
          if (MyAV.buttons[deviceIndex][2][ii].equals("CURSORENTER")) {
            CommandDispatcher3.dispatch(activity, context,
                MyAV.devices[deviceIndex][5] + MyAV.buttons[deviceIndex][0][ii]
                    + MyAV.devices[deviceIndex][6], deviceIndex,
                MyAV.buttons[deviceIndex][0][ii], ii, null, null);

            break;
          }
        }
        else {
          tmp = cmd.substring(i, i + 1);
          if (MyAV.buttons[deviceIndex][2][ii].equals(tmp)) {
            CommandDispatcher3.dispatch(activity, context,
                MyAV.devices[deviceIndex][5] + MyAV.buttons[deviceIndex][0][ii]
                    + MyAV.devices[deviceIndex][6], deviceIndex,
                MyAV.buttons[deviceIndex][0][ii], ii, null, null);

            break;
          }
        }
        try {
          // This pause from setting [20] runs after every entry that did not match, so the wait
          // before a key is sent grows with its position in the table.
          Thread.sleep(Integer.parseInt(MyAV.devices[deviceIndex][20]));
        }
        catch (InterruptedException e1) {
          e1.printStackTrace();
        }
      }
    }
  }
}

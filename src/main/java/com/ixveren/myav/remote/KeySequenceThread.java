/*
 * Types a string one key at a time on its own thread, with no Enter key after it. Each character
 * is matched against the button labels in buttons[device][2], and the code at that index in
 * buttons[device][0] is sent, wrapped in the device prefix [5] and suffix [6].
 */
package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

class KeySequenceThread extends Thread {
  final CommandDispatcher2 dispatcher;
  final String command;
  final int deviceIndex;
  final Activity activity;
  final Context context;

  KeySequenceThread(CommandDispatcher2 dispatcher, String command, int deviceIndex, Activity activity, Context context) {
    this.dispatcher = dispatcher;
    this.command = command;
    this.deviceIndex = deviceIndex;
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void run() {
    int ii;
    // for each character, find its key and send it
    for (int i = 0; i < command.length(); i++) {
      for (ii = 0; ii < 400; ii++) {
        // Only the first 400 entries are scanned, and a character with no matching label is
        // skipped.
        if (MyAV.buttons[deviceIndex][2][ii].equals(command.substring(i, i + 1))) {
          CommandDispatcher3.dispatch(activity, context,
              MyAV.devices[deviceIndex][5] + MyAV.buttons[deviceIndex][0][ii]
                  + MyAV.devices[deviceIndex][6], deviceIndex,
              MyAV.buttons[deviceIndex][0][ii], ii, null, null);

          break;
        }
        else {
          try {
            // The pause from setting [20] runs for each entry that did not match, so later keys in
            // the table wait longer.
            Thread.sleep(Integer.parseInt(MyAV.devices[deviceIndex][20]));
          }
          catch (InterruptedException e1) {
            e1.printStackTrace();
          }
        }
      }
    }
  }
}

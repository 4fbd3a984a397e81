package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;

public class ConnectLauncher {

  /**
   * Run through the steps to connect to a device.
   *
   * @param activity    Current Activity
   * @param context     Context
   * @param deviceIndex Device index
   * @param protocol    Connection protocol
   * @param slot        Used to offset the UDP port
   * @param address     Address or port, or null to use the device setting
   */

  public static void connect(Activity activity, Context context, int deviceIndex, String protocol, int slot,
      String address) {
    // Counter 9 marks a connect as started. The thread sets 11 when it finishes, and this method
    // returns at once.
    GlobalState.counter = 9;

    System.out.println("BRL===============nEW==ConnectSocket=" + deviceIndex + " protocol==" + protocol);
    new ConnectThread(deviceIndex, address, protocol, activity, context, slot).start();
  }

}

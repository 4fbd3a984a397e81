package com.ixveren.myav.socket;

import android.app.Activity;
import android.content.Context;

import com.codebutler.android_websockets.WebSocketClient;

public class SocketManager {
    public static WebSocketClient[] sockets = new WebSocketClient[40];
    public static Boolean[] connected = new Boolean[40];
    public static int[] counters = new int[20];

    public SocketManager(Activity activity, Context context, String socketUrl, int slot, String payload, int socketIndex) {
        if (connected != null && connected[socketIndex] == null) {
            connected[socketIndex] = false;
        }

        System.out.println("WS===CONNECTING TO==num+" + socketIndex + " WebSocketConnected=" + connected[socketIndex]);
        if (!connected[socketIndex]) {
            connected[socketIndex] = true;
            ConnectTask task = new ConnectTask(this, socketIndex, slot, activity, context, socketUrl, payload);
            task.start();
        }

    }
}

package com.ixveren.myav.socket;

import android.app.Activity;
import android.content.Context;

import com.codebutler.android_websockets.WebSocketClient;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.pairing2.TvPairing;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class ConnectTask extends Thread {
    final SocketManager manager;
    final int socketIndex;
    final int slot;
    final Activity activity;
    final Context context;
    final String socketUrl;
    final String payload;

    ConnectTask(SocketManager manager, int socketIndex, int slot, Activity activity, Context context, String socketUrl, String payload) {
        this.manager = manager;
        this.socketIndex = socketIndex;
        this.slot = slot;
        this.activity = activity;
        this.context = context;
        this.socketUrl = socketUrl;
        this.payload = payload;
    }

    public void run() {
        SocketManager.connected[this.socketIndex] = true;
        int index = -1;
        if (MyAV.devices[this.slot][7] != null) {
            index = Integer.parseInt(MyAV.devices[this.slot][7]);
            if (MyAV.devices[this.slot][0].equals("SAMSUNG") && index >= 2014 && index < 2016) {
                GlobalState.running = true;
                TvPairing pairing = new TvPairing();
                pairing.pairWithPin(this.activity, this.context, MyAV.devices[this.slot][3], this.slot, MyAV.devices[this.slot][38], MyAV.devices[this.slot][31]);
            }

            String url = this.socketUrl;
            if (url != null && url.contains("<samsungsocketurl>")) {
                // wait for pairing to provide the socket address
                while(GlobalState.running && GlobalState.counter != 1 && TvPairing.requestId < 3) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                String socketAddress = GlobalState.password;
                if (socketAddress != null) {
                    url = url.replace("<samsungsocketurl>", socketAddress);
                }
            }

            if (url != null && !url.contains("<samsungsocketurl>")) {
                System.out.println("WS===CON=OPENING WEBSOCKET!!!" + url);
                List<BasicNameValuePair> extraHeaders = Arrays.asList(new BasicNameValuePair("Cookie", "session=abcd"));
                SocketManager.sockets[this.socketIndex] = new WebSocketClient(URI.create(url), new SocketCallbacks(this, index), extraHeaders);
                SocketManager.sockets[this.socketIndex].connect();
            }
        }

        System.out.println("WS==CONN=== IS ENDING" + this.socketIndex);
    }
}

package com.ixveren.myav.socket;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.pairing2.SessionState;

import java.util.Date;

class MessageTask extends Thread {
    final SocketCallbacks connection;
    final String message;

    MessageTask(SocketCallbacks connection, String message) {
        this.connection = connection;
        this.message = message;
    }

    public void run() {
        int messageCount = ++SocketManager.counters[this.connection.session.slot];
        if (this.message != null) {
            if (this.message.contains("receiveCommon")) {
                String content = this.message.replace("5::/com.samsung.companion:", "");
                if (content != null && content.contains(":")) {
                    String[] parts = content.split(":");
                    if (parts.length > 2) {
                        content = parts[2].replace("\"", "").replace("}", "");
                        if (!content.equals("[{\\plugin\\")) {
                            String decoded = (new SessionState()).decode(content);
                            if (GlobalState.responseBuffers[this.connection.session.slot] != null) {
                                GlobalState.responseBuffers[this.connection.session.slot].append(decoded);
                            }
                        }
                    }
                }
            } else if (GlobalState.responseBuffers[this.connection.session.slot] != null) {
                GlobalState.responseBuffers[this.connection.session.slot].append(this.message);
            }
        }

        long startWait = (new Date()).getTime();
        long endWait = startWait + 25000L;
        long currentTime = (new Date()).getTime();

        // wait up to 25 seconds unless another message arrives or polling state changes
        while(GlobalState.counter != 1 && GlobalState.counter != 9 && endWait > currentTime && messageCount == SocketManager.counters[this.connection.session.slot]) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            currentTime = (new Date()).getTime();
        }

        if (SocketManager.connected[this.connection.session.socketIndex] != null && MyAV.devices[this.connection.session.slot][0] != null && MyAV.devices[this.connection.session.slot][0].equals("SAMSUNG") && this.connection.index >= 2014 && this.connection.index < 2016 && messageCount == SocketManager.counters[this.connection.session.slot] && SocketManager.connected[this.connection.session.socketIndex] && GlobalState.counter != 9 && GlobalState.counter != 1) {
            if (SocketManager.sockets != null) {
                SocketManager.sockets[this.connection.session.socketIndex].disconnect();
            }

            SocketManager.connected[this.connection.session.socketIndex] = false;
        }

    }
}

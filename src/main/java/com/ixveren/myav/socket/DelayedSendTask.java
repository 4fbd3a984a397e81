package com.ixveren.myav.socket;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

class DelayedSendTask extends Thread {
    final SocketCallbacks connection;

    DelayedSendTask(SocketCallbacks connection) {
        this.connection = connection;
    }

    public void run() {
        int index = this.connection.session.slot;
        String select = MyAV.devices[index][15];
        if (select != null) {
            int selectBuffer = Integer.parseInt(select);
            GlobalState.responseBuffers[index] = new StringBuilder(selectBuffer + 100);
        }

        String send = this.connection.session.payload;
        if (send != null) {
            SocketManager.counters[index] = 0;
            // payload layout: delay----message----delay----message
            String[] tmpSend = send.split("----");
            if (tmpSend.length > 1) {
                int sleep = Integer.parseInt(tmpSend[0]);

                try {
                    Thread.sleep((long) sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    SocketManager.sockets[this.connection.session.socketIndex].send(tmpSend[1]);
                } catch (NullPointerException e) {
                }
            }

            if (tmpSend.length > 2) {
                int sleep2 = Integer.parseInt(tmpSend[2]);

                try {
                    Thread.sleep((long) sleep2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (SocketManager.connected[this.connection.session.socketIndex]) {
                    try {
                        SocketManager.sockets[this.connection.session.socketIndex].send(tmpSend[3]);
                    } catch (NullPointerException e) {
                        if (SocketManager.sockets[this.connection.session.socketIndex] != null) {
                            SocketManager.sockets[this.connection.session.socketIndex].disconnect();
                        }

                        SocketManager.connected[this.connection.session.socketIndex] = false;
                    }
                }
            }

            MyAV.entries[index][0][11] = "1";
        } else {
            MyAV.entries[index][0][11] = "1";
        }

    }
}

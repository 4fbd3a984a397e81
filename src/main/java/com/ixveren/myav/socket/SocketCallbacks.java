package com.ixveren.myav.socket;

import com.codebutler.android_websockets.WebSocketClient;

class SocketCallbacks implements WebSocketClient.Listener {
    final ConnectTask session;
    final int index;

    SocketCallbacks(ConnectTask session, int index) {
        this.session = session;
        this.index = index;
    }

    public void onConnect() {
        (new DelayedSendTask(this)).start();
    }

    public void onMessage(String message) {
        (new MessageTask(this, message)).start();
    }

    public void onMessage(byte[] data) {
    }

    public void onDisconnect(int code, String reason) {
        System.out.println("WS==CONN==Socket Closed REASON=" + this.session.socketIndex);
        SocketManager.connected[this.session.socketIndex] = false;
        SocketManager.sockets[this.session.socketIndex] = null;
    }

    public void onError(Exception error) {
        SocketManager.connected[this.session.socketIndex] = false;
        System.out.println("WS==CONN===ERROR" + this.session.socketIndex);
    }
}

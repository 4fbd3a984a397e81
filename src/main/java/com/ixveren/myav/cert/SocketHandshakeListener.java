/*
 * Handles the end of a TLS handshake on a connector's socket. It marks the socket's slot ready in
 * the shared TcpSslConnector.socketReady array. If the first INITCON entry queued for the terminal
 * belongs to the connector's port, it sends that entry. It then starts a reader for the slot.
 */
package com.ixveren.myav.cert;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.RemoteCommand;
import com.ixveren.myav.status.ReaderPool;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

class SocketHandshakeListener implements HandshakeCompletedListener {
    final TcpSslConnector connection;

    SocketHandshakeListener(TcpSslConnector connection) {
        this.connection = connection;
    }

    @Override
    public void handshakeCompleted(HandshakeCompletedEvent event) {
        System.out.println("ATV===handshakeCompleted EVENT="+event);

        // The array is indexed by socketIndex, not terminalNumber, so slots of 20 and up that come
        // from a three-part protocol spec are marked too.
        TcpSslConnector.socketReady[connection.socketIndex] = true;    

        // only the first queued INITCON message is looked at; it is sent if it belongs to this port
        for(int i = 0; i<400 && MyAV.buttons[connection.terminalNumber][2][i]!=null; i++){
        	if(MyAV.buttons[connection.terminalNumber][2][i].equals("INITCON")){
        		// Row 14 holds the port as text, so port 8002 only matches the exact string
        		// "8002".
        		if((MyAV.buttons[connection.terminalNumber][14][i]!=null)&&(MyAV.buttons[connection.terminalNumber][14][i].equals(""+connection.port))){
            		System.out.println("ATV===sending INITCON on="+connection.port);
            		RemoteCommand sendCommand = new RemoteCommand();
            		sendCommand.send(connection.activity, connection.context, connection.terminalNumber, i, MyAV.buttons[connection.terminalNumber][0][i], null);
        		}
                break;
            }
        }
        
        // A reader is started for this slot after every completed handshake, whether or not an
        // INITCON was sent.
        new ReaderPool().startReader(connection.terminalNumber, connection.socketIndex);

    }
};

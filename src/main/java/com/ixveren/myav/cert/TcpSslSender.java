/*
 * Writes a byte array to the TLS socket for a terminal and finds the slot from commID the same way
 * TcpSslConnector does. If the slot is empty, unconnected or closed, it calls connect and polls up
 * to 30 times at 100 ms, about 3 seconds, for the socket to come up. It then writes to whatever
 * socket the slot holds. A failed write starts a fresh connect but is not retried.
 */
package com.ixveren.myav.cert;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

import javax.net.ssl.SSLSocket;

public class TcpSslSender {

	public void send(Activity activity, Context context, String commID, byte[] data, int terminalNumber, String ipAddress, int port, boolean debug) {
	    // commID needs at least two "-" parts; "x-3-y" maps to slot 23, so the sender and the
	    // connector use the same socket.
	    String bits[] = commID.split("-");
	    String source = bits[1];
	    int socketIndex = terminalNumber;

        // with a third part, the second one selects the socket slot
        if(bits.length>2){
           socketIndex = Integer.parseInt(bits[1]);
           socketIndex = socketIndex+20;
            source = bits[2];
        }

		//check if socket is null or socket is broken
        if((TcpSslConnector.sockets!=null)&&
                ((TcpSslConnector.sockets[socketIndex]==null)||
                ((TcpSslConnector.sockets[socketIndex]!=null)&&(TcpSslConnector.sockets[socketIndex].isConnected()!=true))||
                ((TcpSslConnector.sockets[socketIndex]!=null)&&(TcpSslConnector.sockets[socketIndex].isClosed()==true)))){

            if(TcpSslConnector.sockets[socketIndex]!=null){
                System.out.println("ATV===TCPSSL soket CLOSED"+TcpSslConnector.sockets[socketIndex].isClosed()+" connected=="+TcpSslConnector.sockets[socketIndex].isConnected());
            }

            // connect runs on this thread and blocks through the handshake, so the loop below
            // usually finds the socket ready on its first pass, though it still sleeps 100 ms
            // once.
            new TcpSslConnector().connect(activity, context, commID, ipAddress, terminalNumber, port, false);

            Boolean con = false;
            //wait for socket to connect
            for(int i = 0; ((i<30)&&(con==false)); i++){
                if((TcpSslConnector.sockets[socketIndex]!=null)&&(TcpSslConnector.sockets[socketIndex].isConnected()==true)){
                    if(TcpSslConnector.sockets[socketIndex].isClosed()!=true){
                        con=true;
                    }
                }
                try {Thread.sleep(100);} catch (InterruptedException e) {e.printStackTrace();}
            }
        }

        //send bytes
        try {
            // Writes even if the wait timed out. If the slot is still null, nothing is sent and no
            // error is reported.
            if((TcpSslConnector.sockets!=null)&&(TcpSslConnector.sockets[socketIndex]!=null)){
                OutputStream out = TcpSslConnector.sockets[socketIndex].getOutputStream();
                System.out.println("ATV===TCPSSL SENDING==length"+ data.length+" soxnum"+socketIndex);
                out.write(data);
                out.flush();
            }
	    } catch (IOException e) {
	        e.printStackTrace();
            System.out.println("ATV===TCPSSL SENDING ERROR"+e+" soxnum"+socketIndex);

            // reconnect
            new TcpSslConnector().connect(activity, context, commID, ipAddress, terminalNumber, port, false);
        }
												
	}
	
}

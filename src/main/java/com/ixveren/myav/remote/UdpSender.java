package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpSender {

    /**
     * Sends a datagram to udpserv. ssid holds the port, and nothing is sent if it is not an
     * integer. When outArray is null, udpcommand is encoded as ISO-8859-1, one byte per char.
     */
    public void  sendUdp(Activity activity, Context c, String udpcommand, byte[] outArray, String ssid, String pflag, int simplekey, int pf, InetAddress udpserv){

        if(outArray == null) {
            try {
                outArray = udpcommand.getBytes("ISO-8859-1");
             } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(MyAV.isInteger(ssid)){
            int port = Integer.parseInt(ssid);
            DatagramPacket userPacket = new DatagramPacket(outArray, outArray.length, udpserv, port);

            if(pflag.contains("-")){

                try {
                    String [] uarr = pflag.split("-");
                    int nnn = Integer.parseInt(uarr[1]);
                    // For a pflag like "X-n", the socket slot is pf + n*20. For example pf 3 and n
                    // 2 give slot 43.
                    int socketIndex = pf + nnn*20;

                    if(MyAV.udpSockets[socketIndex] == null){
                        new ConnectLauncher();
                        ConnectLauncher.connect(activity, c, pf, uarr[0], nnn, ssid);
                        // Waits in 100 ms steps for the connect to create and bind the socket.
                        // GlobalState.counter equal to 1 ends the wait early.
                        while((MyAV.udpSockets[socketIndex] == null) && GlobalState.counter != 1) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        while((MyAV.udpSockets[socketIndex] != null && !MyAV.udpSockets[socketIndex].isBound()) && GlobalState.counter != 1) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if(MyAV.udpSockets[socketIndex] != null) {
                            MyAV.udpSockets[socketIndex].send(userPacket);
                        }
                    }else {
                        MyAV.udpSockets[socketIndex].send(userPacket);
                    }

                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else {

                if(MyAV.udpSockets != null && MyAV.udpSockets[pf]==null) {
                    new ConnectLauncher();
                    ConnectLauncher.connect(activity, c, pf, pflag, 0, ssid);
                    while((MyAV.udpSockets[pf] == null) && GlobalState.counter != 1) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // If counter becomes 1 before the socket exists, this dereferences null.
                    while(! MyAV.udpSockets[pf].isBound() && GlobalState.counter != 1) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        MyAV.udpSockets[pf].send(userPacket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(MyAV.udpSockets != null) {
                    try {
                        MyAV.udpSockets[pf].send(userPacket);
                     } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println("UDP==ERROR== "+e);

                    }
                }
            }
        }

    }


}

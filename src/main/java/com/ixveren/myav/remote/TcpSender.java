package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TcpSender {

    /**
     * Writes raw bytes to the TCP socket at index pf. If there is no connected socket, nothing is
     * sent and there is no error.
     */
    public void  sendBytes(Activity activity, Context context, byte[] outArray,  String pflag,  int pf){

        Boolean useFlush = false;
            try {
                if (MyAV.tcpSockets[pf] != null && MyAV.tcpSockets[pf].isConnected()) {

                    OutputStream size = MyAV.tcpSockets[pf].getOutputStream();
                    DataOutputStream  dOut = new DataOutputStream(size);

                    if(outArray.length > 0){
                        dOut.write(outArray, 0, outArray.length);
                     }

                    dOut.flush();

                }
            } catch (IOException e) {
                // This reads sockets[pf] again, so it assumes the socket is still not null here.
                System.out.println("TCP===sendingHEX==ERROR" + e.getMessage() + " sockClosed=" + MyAV.tcpSockets[pf].isOutputShutdown());
                new ConnectLauncher();
                // On a write failure, reconnects over TCP using the address in product column 4.
                ConnectLauncher.connect(activity, context, pf, "TCP", 0, MyAV.devices[pf][4]);

            }

    }


}

package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.io.PrintWriter;

public class TcpWriter {
    /**
     * Writes a string to socket pf. A write error closes the socket only when checkerror is true,
     * while an IOException always closes it and reports the error.
     */
    public void sendString(Activity activity, Context c, String command,  int pf, boolean checkerror){

        PrintWriter out = null;
        if (MyAV.tcpSockets == null || MyAV.tcpSockets[pf] == null) return;
        try {
            // Autoflush only applies to println calls, so the later checkError call is what pushes
            // write() out.
            out = new PrintWriter(MyAV.tcpSockets[pf].getOutputStream(), true);
            out.flush();
            out.write(command);
            // checkError() also flushes the pending write
            if(out.checkError()){
                boolean sockerr =  checkerror & (MyAV.tcpSockets[pf] != null);
                if (sockerr) MyAV.tcpSockets[pf].close();
            }
        }catch (IOException e) {
            if ( MyAV.tcpSockets != null && MyAV.tcpSockets[pf] != null ) {
                try {
                    MyAV.tcpSockets[pf].close();

                    MyAV.connect(activity, c, pf);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }

    }


}

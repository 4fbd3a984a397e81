/*
 * Sends one UPnP AVTransport action as a SOAP POST to the stored transport control URL and updates
 * the shared play state before sending. TransportController starts one of these threads per
 * command.
 */
package com.ixveren.myav.dlna;

import com.ixveren.myav.MyAV;

import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class SoapRequestThread extends Thread {
    final TransportController owner;
    final String action;

    SoapRequestThread(TransportController owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(MyAV.transportControlUrl);
            String seekBody = "<Speed>1</Speed>";
            String currentAction = this.action;
            // Any action other than Play first marks the state as PLAYING; only Stop then changes
            // it to STOPPED.
            if (!this.action.equals("Play")) {
                MyAV.playState = "PLAYING";
                // Only "Play" carries the speed argument
                seekBody = "";
                if (this.action.equals("StopT")) {
                    // StopT is sent to the device as Stop but leaves the play state at PLAYING.
                    currentAction = "Stop";
                }
                if (this.action.equals("Stop")) {
                    MyAV.playState = "STOPPED";
                }
                this.action.equals("Seek");
            } else {
                MyAV.playState = "PLAYING";
                // The time of the last Play is kept in epoch milliseconds.
                MyAV.lastPlayTime = new Date().getTime();
            }
            // The action name fills both the body element and, below, the SOAPACTION header, so
            // the two always match.
            String envelope = "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + currentAction + " xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID>" + seekBody + "</u:" + currentAction + "></s:Body></s:Envelope>";
            post.setEntity(new StringEntity(envelope, "UTF-8"));
            post.addHeader("Content-Type", "text/xml; charset=utf-8");
            post.addHeader("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#" + currentAction + "\"");
            client.execute(post);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

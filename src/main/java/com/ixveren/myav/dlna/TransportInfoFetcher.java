package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Asks the renderer at MyAV.transportControlUrl for its transport state with a UPnP AVTransport
 * GetTransportInfo SOAP request, on the calling thread.
 */
class TransportInfoFetcher {

    /**
     * Returns the CurrentTransportState text ("PLAYING", "STOPPED", "TRANSITIONING", ...). The 600 ms
     * connect and read timeouts keep polling short; when no reply comes, the previous
     * MyAV.transportState is returned unchanged, and a reply without the element gives null.
     */
    String fetchTransportState(Activity activity, Context context) {
        String state = MyAV.transportState;
        String response = null;
        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 600);
            HttpConnectionParams.setSoTimeout(params, 600);
            DefaultHttpClient client = new DefaultHttpClient(params);
            HttpPost post = new HttpPost(MyAV.transportControlUrl);
            String envelope = "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetTransportInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:GetTransportInfo></s:Body></s:Envelope>";
            post.setEntity(new StringEntity(envelope, "UTF-8"));
            post.addHeader("Content-Type", "text/xml; charset=utf-8");
            post.addHeader("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"");
            HttpResponse reply = client.execute(post);
            response = EntityUtils.toString(reply.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            state = MyAV.extractMatch("(?<=CurrentTransportState>)(.*?(?=<\\/CurrentTransportState))", response);
        }
        return state;
    }
}

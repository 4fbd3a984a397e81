/*
 * Sends an HTTP GET with the given timeouts and headers. It either starts a ResponseThread, which
 * appends the reply to GlobalState.responseBuffers[channel], or runs the request on the caller's
 * thread and discards the response. The thread reads httpClient, getRequest and channel from this
 * object when it runs, so another send on the same instance can replace them first.
 */
package com.ixveren.myav.http;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpGetClient {
	HttpClient httpClient;
	HttpGet getRequest;		
	/**
	 * 999 means no response buffer, and every buffer write checks for it.
	 */
	int channel=999;

	public void send(String surl,int ch,Map<String, List<String>> headers,int timeout,boolean waitResponse) {
          	
        channel=ch;
    	BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
         
		httpClient= new DefaultHttpClient(httpParams);	
		URI url = null;
		try {
			url = new URI(surl);  
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		if (url!=null){
			getRequest = new HttpGet(url);
			getRequest.setParams(httpParams);
			//write headers
			if (headers!=null){
				// Header keys are decimal index strings "0", "1" and so on. Each list holds the
				// name at 0 and the value at 1, for example {"0": ["Accept", "text/plain"]}.
				for (int h=0;h<headers.size();h++)
					getRequest.addHeader(headers.get(""+h).get(0),headers.get(""+h).get(1));
			}
			
			
			if (waitResponse){
				new ResponseThread(this).start();
			}
			else{			
				System.out.println("read==no reply=before");
				try {
					// This blocks the caller until the reply or the timeout. Errors and the
					// response are both ignored.
					httpClient.execute(getRequest);
					System.out.println("read==no reply=after");
				} 
				catch (ClientProtocolException e) {
					
				} 
				catch (IOException e) {
					
				}
			}
		}
	}
	
}

/*
 * A background worker for HttpGetClient. It runs the client's stored request when the thread
 * starts. A reply other than 200 appends only the status line to the channel buffer, closes the
 * content, and ends through an IOException that is swallowed. A 200 reply has its whole body
 * appended.
 */
package com.ixveren.myav.http;

import com.ixveren.myav.GlobalState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;

class ResponseThread extends Thread {
	final HttpGetClient client;

	ResponseThread(HttpGetClient client) {
		this.client  = client;
	}

	@Override
	public void run() {
		try {
			HttpResponse resp = client.httpClient.execute(client.getRequest);
			StatusLine statusLine = resp.getStatusLine();             	
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				if (client.channel != 999 && GlobalState.responseBuffers[client.channel] != null){
					GlobalState.responseBuffers[client.channel].append(resp.getStatusLine());
				}
				// Closing the content stream releases the connection before the exception ends the
				// thread.
				if (resp.getEntity() != null) resp.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			} else {
				ByteArrayOutputStream ostream = new ByteArrayOutputStream();
				resp.getEntity().writeTo(ostream);	
				// ByteArrayOutputStream.toString decodes with the platform's default charset.
				String reply=ostream.toString();
				ostream.close();
				
				if (reply!=null && client.channel != 999 && GlobalState.responseBuffers[client.channel] != null){
					GlobalState.responseBuffers[client.channel].append(reply);
				}

			}
		} 
		catch (ClientProtocolException e) {
			
		} 
		catch (IOException e) {
			
		}
	}
}

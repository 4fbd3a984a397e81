/*
 * Performs one HTTP GET off the UI thread and returns the body of a 200 response, or null for a
 * bad URI, any other status or an I/O error. Arguments are positional: the URL, a response-slot
 * index (may be null or empty), a header string, and an optional timeout in milliseconds used for
 * both connecting and reading (default 800). A successful reply is also appended to
 * GlobalState.responseBuffers at that index.
 */
package com.ixveren.myav;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequestTask extends AsyncTask<String, String, String> {

	/**
	 * A NOREPLY header entry turns this off; the request is then sent without reading its
	 * response, and null is returned.
	 */
	Boolean expectReply = true;

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];

		String headers = params[2];
		int duration = 800;
		
		// E.g. params[3] = "2000" gives 2000 ms timeouts; a non-numeric value throws
		// NumberFormatException.
		if(params.length > 3){
		String durationS = params[3];
		if (durationS != null && durationS.length() > 0)
			duration = Integer.parseInt(durationS);
		}
		
		BasicHttpParams httpParam_nor = null;

		httpParam_nor = new BasicHttpParams();
		int timeoutConnection = duration;
		HttpConnectionParams.setConnectionTimeout(httpParam_nor,
				timeoutConnection);

		int timeoutSocket = duration;
		HttpConnectionParams.setSoTimeout(httpParam_nor, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParam_nor);

		String reply = null;

		URI u = null;
		try {
			u = new URI(url);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

		if (u != null) {
			HttpGet request = new HttpGet(u);
			request.setParams(httpParam_nor);

			// The header string holds name,@value pairs separated by %@; e.g.
			// "Accept,@text/xml%@NOREPLY" adds an Accept header and switches off reply reading.
			// Every pair other than NOREPLY needs the ,@ separator. A string starting with
			// NOHEADERS, or shorter than two characters, adds no headers.
			if (headers != null && headers.length() > 1
					&& !headers.startsWith("NOHEADERS")) {

				if (headers.contains("%@")) {
					String[] firstSplit = headers.split("%@");
					for (String s : firstSplit) {
						String kv[] = s.split(",@");
						if (kv[0].equals("NOREPLY")) {
							expectReply = false;
						} else {
							request.addHeader(kv[0], kv[1]);

						}
					}
				} else {
					String kv[] = headers.split(",@");
					request.addHeader(kv[0], kv[1]);
				}

			}

			try {

				if (expectReply) {
					
					HttpResponse response = httpClient.execute(request);
					
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					// Only a 200 yields a reply; other statuses close the body and throw an
					// IOException that is silently caught, leaving reply null.
					if (statusCode == 200) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						// toString decodes the bytes with the platform default charset.
						reply = out.toString();
						out.close();
					} else {
						if (response.getEntity() != null)
							response.getEntity().getContent().close();
						throw new IOException(statusLine.getReasonPhrase());
					}
					
				} else {
					System.out.println("read==no reply=before");
					httpClient.execute(request);
					System.out.println("read==no reply=after");

				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			// append result to GlobalState buffer
			if (reply != null && params[1] != null
					&& params[1].length() != 0 && GlobalState.responseBuffers != null) {
				// When non-empty, params[1] must parse as an int; the reply is appended only if
				// that slot already holds a buffer.
				int position = Integer
						.parseInt(params[1]);
				if (position < 21
						&& GlobalState.responseBuffers[position] != null
						&& GlobalState.responseBuffers.length > 1) {

					GlobalState.responseBuffers[position]
							.append(reply);

				}
			}
		}
		return reply;
	}

}

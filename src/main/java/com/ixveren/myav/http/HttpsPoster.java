package com.ixveren.myav.http;

import com.ixveren.myav.GlobalState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * POSTs to a device's HTTPS API, accepting its self-signed certificate, and appends the reply to
 * the device's response buffer, as MyAV.sendHttp does for plain HTTP.
 */
public class HttpsPoster {

	/**
	 * Sends to https://host + path, where path keeps its ":port/...". headers are "name,@value"
	 * lines joined by "%@"; "NOHEADERS" sends none and a "NOREPLY" line skips reading the reply.
	 * timeout is the read timeout in milliseconds, 0 for none. nvPairs, when given, replace the
	 * body with a form.
	 */
	public void httpsSend(String host, String path, String body, String headers, int deviceId, int timeout, List<NameValuePair> nvPairs) {
		HttpsURLConnection conn = null;
		try {
			conn = (HttpsURLConnection) new URL("https://" + host + path).openConnection();
			HttpRequester.acceptAll(conn);
			conn.setRequestMethod("POST");
			conn.setReadTimeout(timeout);
			boolean sendReply = true;
			if (headers != null && !headers.startsWith("NOHEADERS")) {
				for (String header : headers.split("%@")) {
					String[] head = header.split(",@");
					if (head[0].equals("NOREPLY")) {
						sendReply = false;
					} else if (head.length > 1) {
						conn.addRequestProperty(head[0], head[1]);
					}
				}
			}
			if (nvPairs != null) {
				body = URLEncodedUtils.format(nvPairs, "UTF-8");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (sendReply && in != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) > 0) {
					buffer.write(chunk, 0, n);
				}
				if (deviceId != 999 && GlobalState.responseBuffers[deviceId] != null) {
					GlobalState.responseBuffers[deviceId].append(buffer.toString("UTF-8"));
				}
			}
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

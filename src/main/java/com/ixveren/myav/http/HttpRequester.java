package com.ixveren.myav.http;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Sends one HTTP or HTTPS request on the calling thread and returns the reply. HTTPS accepts any
 * certificate and host name, as the devices use self-signed certificates.
 */
public class HttpRequester {

	/**
	 * headers are "name,@value" lines; params is null at every caller and not used. With a user,
	 * the user and pass go as HTTP Basic credentials. The body is sent unless the verb is GET.
	 * Returns [[reply body], [reply header lines "name: value"]]; the body is "" when nothing was
	 * read.
	 */
	public ArrayList<List<String>> sendRequest(String body, String url, List<String> headers, List<String> params, String verb, String user, String pass, int flags) {
		String reply = "";
		List<String> replyHeaders = new ArrayList<String>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn instanceof HttpsURLConnection) {
				acceptAll((HttpsURLConnection) conn);
			}
			conn.setRequestMethod(verb);
			if (headers != null) {
				for (String header : headers) {
					String[] head = header.split(",@");
					if (head.length > 1) {
						conn.addRequestProperty(head[0], head[1]);
					}
				}
			}
			if (user != null) {
				String pair = user + ":" + (pass == null ? "" : pass);
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(pair.getBytes("UTF-8"), Base64.NO_WRAP));
			}
			if (body != null && !verb.equals("GET")) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) > 0) {
					buffer.write(chunk, 0, n);
				}
				in.close();
				reply = buffer.toString("UTF-8");
			}
			for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
				if (field.getKey() != null) {
					for (String value : field.getValue()) {
						replyHeaders.add(field.getKey() + ": " + value);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		ArrayList<List<String>> ret = new ArrayList<List<String>>();
		List<String> bodyList = new ArrayList<String>();
		bodyList.add(reply);
		ret.add(bodyList);
		ret.add(replyHeaders);
		return ret;
	}

	/**
	 * Makes the connection accept any certificate and any host name.
	 */
	static void acceptAll(HttpsURLConnection conn) {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, new SecureRandom());
			conn.setSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		conn.setHostnameVerifier(new AllowAllHostnameVerifier());
	}
}

/*
 * POSTs a UTF-8 body with indexed headers and returns the response body followed by each response
 * header, each joined with "%@". If channel is not 999 and a buffer exists, the same text is also
 * appended to GlobalState.responseBuffers[channel]. An invalid URI returns null, and any other
 * exception returns whatever text had been built so far.
 */
package com.ixveren.myav.http;

import com.ixveren.myav.GlobalState;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpPostClient {
	
	public String postWithHeaders(String surl,String post,int channel,Map<String, List<String>> headers,int timeout,boolean waitResponse) {
      	String respString=null;
        		
		try {
		URI url = null;
		try {
			url = new URI(surl);  
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		if (url==null) return null;
		
		BasicHttpParams params = new BasicHttpParams();
		
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);

		HttpClient httpclient = new DefaultHttpClient(params);
		 HttpPost httppost = new HttpPost(url);
		 if (headers!=null){
			 // The headers use the same index-keyed format: the key "0" maps to [name, value],
			 // then "1", and so on.
			 for (int h=0;h<headers.size();h++)
				 httppost.addHeader(headers.get(""+h).get(0),headers.get(""+h).get(1));
		 }
		 
		 StringEntity payload = new StringEntity(post,"UTF-8"); 
	 	
	 	 httppost.setEntity(payload);
	 	 HttpResponse response =httpclient.execute(httppost);
	 	 respString=EntityUtils.toString(response.getEntity());
		
	 	Header hds[]=response.getAllHeaders();
	 	// For example, body "ok" with one header gives "ok%@Content-Type: text/html".
	 	for (int h=0;h<hds.length;h++)
	 		respString+="%@"+hds[h].toString();
	 	
		 if (respString!=null){
			 // any data
			 if (respString!=null && channel != 999 && GlobalState.responseBuffers[channel] != null){
				 GlobalState.responseBuffers[channel].append(respString);
			 }
		 }
		 else
			 if (channel != 999 && GlobalState.responseBuffers[channel] != null){ // status
			 GlobalState.responseBuffers[channel].append(response.getStatusLine());
		 }
			  
		 
	 
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return respString;
		
		
	}
 

}

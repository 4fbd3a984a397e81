/*
 * POSTs a UTF-8 body with headers taken from one string and returns the body followed by every
 * response header, each joined with "%@". Any exception is printed and null is returned.
 */
package com.ixveren.myav.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class SimplePostClient {
	
	
	public String postWithHeaderString(String urls,String post,String headerString,int timeout) {
      	String respString=null;


		try {
			BasicHttpParams params = new BasicHttpParams();
			
	        HttpConnectionParams.setConnectionTimeout(params, timeout);
	        HttpConnectionParams.setSoTimeout(params, timeout);

			HttpClient httpclient = new DefaultHttpClient(params);
			 HttpPost httppost = new HttpPost(urls);
			 StringEntity payload = new StringEntity(post,"UTF-8"); 
		 	
		 	 httppost.setEntity(payload);
		 	//add extra headers
		 	 if (headerString!=null && headerString.length()>1){
		 		 if (headerString.contains("%@")){
		 			 String headers[]=headerString.split("%@");
		 			 for (int h=0;h<headers.length;h++){
		 				 String kv[]=headers[h].split(",@");
		 				httppost.addHeader(kv[0],kv[1]);
		 			 }
		 		 }
		 		 else{
		 			 //pair
		 			String kv[]=headerString.split(",@");
		 			httppost.addHeader(kv[0],kv[1]);
		 		 }
		 	 }
		 	 HttpResponse response =httpclient.execute(httppost);
		 	 
		 	 respString=EntityUtils.toString(response.getEntity());

		 	Header hds[]=response.getAllHeaders();
		
		 	// Response headers are appended only when a body string was read.
		 	if (respString!=null){
		 		for (int h=0;h<hds.length;h++)
		 			respString+="%@"+hds[h].toString();		 		
		 	}
		
		   
		 	 
		 
			} catch (Exception e) {
				e.printStackTrace();
			}
			 return respString;
			
			
		}
	
	
 

 

}

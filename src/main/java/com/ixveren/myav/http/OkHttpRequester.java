/*
 * Sends a POST or PUT through OkHttp on the calling thread and returns the Response, or null on
 * failure. The body is a form built from "name,@value" entries in headerValues, unless a JSON body
 * string is given, which replaces the form. Any other requestType leaves request null, so the call
 * throws, the error is caught, and null is returned.
 */
package com.ixveren.myav.http;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.List;

public class OkHttpRequester {
	/**
	 * Holds the last result, and is overwritten on each call.
	 */
	Response response;

public Response execute2(String url, List<String> headerNames,
		List<String> headerValues,String userName,String password,String body,String requestType){
	OkHttpClient client = new OkHttpClient();
	FormBody.Builder builder2=new FormBody.Builder();
	RequestBody body2 = null;
	if (headerValues!=null){
		for (int i=0;i<headerValues.size();i++){
			String hn=headerValues.get(i);
		// For example "user,@bob" adds the form field user=bob. Entries without ",@" are skipped.
		String tmpA[]=hn.split(",@");
		if (tmpA.length>1)
			builder2.add(tmpA[0],tmpA[1]);
		
	}
	     body2=builder2.build();
	}
	// A non-null JSON body takes the place of any form that was built above.
	if (body!=null)
		body2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
	Request request=null;
	if (requestType.equals("POST")){
		Request.Builder builder =new Request.Builder();
		builder.url(url);
 
        builder.post(body2);
		 request = builder.build(); 		 
	}
	if (requestType.equals("PUT")){
		Request.Builder builder =new Request.Builder();
		builder.url(url);
 
        builder.put(body2);
		 request = builder.build(); 
		 System.out.println("VIZ==OK type"+requestType);
	}
try{
	 response = client.newCall(request).execute();
}
catch(Exception e){
	System.out.println("VIZ==OK ERROR"+e);
	response = null;
}
return response;

}
}

package com.ixveren.myav.http;

import f.C;
import f.E;
import f.I;
import f.K;
import f.L;
import f.x;

import java.util.List;

public class OkHttpRequester {
	L response;

public L execute2(String url, List<String> headerNames,
		List<String> headerValues,String userName,String password,String body,String requestType){
	E client = new E();
	x.a_2 builder2=new x.a_2();
	K body2 = null;
	if (headerValues!=null){
		for (int i=0;i<headerValues.size();i++){
			String hn=headerValues.get(i);
		String tmpA[]=hn.split(",@");
		if (tmpA.length>1)
			builder2.a(tmpA[0],tmpA[1]);
		
	}
	     body2=builder2.a();
	}
	if (body!=null)
		body2 = K.a(C.b("application/json; charset=utf-8"), body);
	I request=null;
	if (requestType.equals("POST")){
		I.a_2 builder =new I.a_2();
		builder.b(url);
 
        builder.a(body2);
		 request = builder.a(); 		 
	}
	if (requestType.equals("PUT")){
		I.a_2 builder =new I.a_2();
		builder.b(url);
 
        builder.b(body2);
		 request = builder.a(); 
		 System.out.println("VIZ==OK type"+requestType);
	}
try{
	 response = client.a(request).execute();
}
catch(Exception e){
	System.out.println("VIZ==OK ERROR"+e);
}
return response;

}
}

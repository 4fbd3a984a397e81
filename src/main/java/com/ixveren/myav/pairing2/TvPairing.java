/*
 * Pairs with a TV over HTTP using a PIN and then reads connection details into GlobalState.
 * Without a stored PIN, pairWithPin starts the TV's PIN page app and polls it until other code
 * supplies MyAV.pin or sets GlobalState.counter to 1; with a stored PIN, it uses that PIN. It runs
 * the pairing steps on port 8080 and hands the exchanged messages to SessionState. It saves the
 * PIN under the tag through saveAuthCookie, stops the PIN app and fetches an id and a socket.io
 * value. A rejected PIN shows a toast and restarts the whole flow.
 */
package com.ixveren.myav.pairing2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.HttpRequestTask;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.settings.UserInfoReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TvPairing {

	/**
	 * Sent as request_id. It is reset to 0 at each pairing attempt and raised to 1 before step 2.
	 */
	public static int requestId = 0;

	// entries are stored as "pin%@tag", separated by "----"
	protected void saveAuthCookie(Context context, String cookieName, String cookieValue, String cookieID) {
		// cookieValue is the tag and cookieID is the pin; a null tag leaves the preference
		// unchanged.
		String existingCookie = "";
		String NewCookie ="";
		
		if(cookieValue!=null){
			SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				
			existingCookie = settings.getString(cookieName,"");
			
			// A stored value of three characters or fewer counts as empty and is replaced, so
			// "abc" becomes "1234%@tv1".
			if((existingCookie==null)||(existingCookie.length()<=3)){
				NewCookie = cookieID+"%@"+cookieValue;
			}else{
				int loc1 = UserInfoReader.entryIndex(existingCookie, cookieValue);
				if((existingCookie!=null)&&(loc1>=0)){
					// loc1 points at the "%@" just before the matched tag, for example "1234%@tv1"
					// with tag "tv1" gives loc1 = 4.
					// This looks back for the separator before this entry and skips its four
					// characters. For the first entry lastIndexOf returns -1, giving 3, which the
					// next line resets to 0.
					int loc2 = existingCookie.lastIndexOf("----",loc1-1)+4;
					if(loc2<=4){loc2=0;}
					// Only this tag's pin is swapped, so an existing tag keeps one entry instead
					// of gaining a duplicate.
					NewCookie = existingCookie.substring(0, loc2)+cookieID+existingCookie.substring(loc1);
				}else{
					// A new tag is appended: "1234%@tv1" plus pin 5678 for tv2 gives
					// "1234%@tv1----5678%@tv2".
					NewCookie = existingCookie + "----"+cookieID+"%@"+cookieValue;
				}
			}
	
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(cookieName, NewCookie);
			// commit writes synchronously, so the pin is stored before pairing continues.
			editor.commit();
		}
	}
	
	/**
	 * Must run off the main thread, since it sleeps, blocks on AsyncTask.get and opens an
	 * HttpURLConnection directly. A pinCode of null or the text "null" means no stored PIN.
	 */
	public void pairWithPin(Activity activity, Context context, String IPADDY, 
			int terminal, String pinCode, String tagToUse) {
		
		// Set back to false only at the very end of this method, after any nested retry has
		// returned.
		GlobalState.running = true;
		new Bundle();
		
		System.out.println("IP==="+IPADDY);
		System.out.println("WS==CON==savedPin=="+(pinCode==null ? null : "****"));
		
				if((pinCode==null)||(pinCode!=null&&pinCode.equals("null"))){

					// Stage 1 keeps the polling loop below running until something else changes
					// pinState or sets GlobalState.counter to 1.
					MyAV.pinState = 1;
					try {
						Thread.sleep(600);
					} catch (InterruptedException e1) {e1.printStackTrace();	}

					try {
						// Reads the PIN page app's state with a 4-second limit. The start POSTs
						// are only sent when a reply arrives, so a timeout goes straight to
						// polling.
						String reply1 = new HttpRequestTask().execute("http://"+IPADDY+":8080/ws/apps/CloudPINPage", "", null, "4000").get(4000, TimeUnit.MILLISECONDS);
						
						if((reply1!=null)&&(reply1.contains("")||reply1.contains("<state>stopped</state>"))){
							
							// send the start request twice
							try {
								
								// Each get waits for its POST; the two use timeouts of 1.5 and 2.5
								// seconds, and their replies are not examined.
								String reply = new HttpPostTask().execute("http://"+IPADDY+":8080/ws/apps/CloudPINPage", "pin4", "content-type,@text/plain; charset=ISO-8859-1", "1500").get();
								String reply2 = new HttpPostTask().execute("http://"+IPADDY+":8080/ws/apps/CloudPINPage", "pin4", "content-type,@text/plain; charset=ISO-8859-1", "2500").get();
								
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) { e.printStackTrace();	}
							
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (TimeoutException e) { e.printStackTrace();}
					
			        		// keep polling the PIN page while the PIN prompt is active
			        		while (((MyAV.pinState==1)||(MyAV.pinState==2))&&(GlobalState.counter != 1)){
			        			try {Thread.sleep(600);} catch (InterruptedException e) {e.printStackTrace(); }
			        		
				        		try {
									String reply1 = new HttpRequestTask().execute("http://"+IPADDY+":8080/ws/apps/CloudPINPage", "", null, "4000").get(4000, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {	e.printStackTrace();
								} catch (ExecutionException e) {	e.printStackTrace();
								} catch (TimeoutException e) {	e.printStackTrace(); }
		        		
			        		};
				}else{
					MyAV.pin = pinCode;
				}
				
				requestId=0;
				String reply2="";
				String reply4="";
				// MyAV.pin is read after the prompt; a PIN shorter than four characters skips
				// pairing and sets pinState back to 1.
				String pin = MyAV.pin;

				// main pairing process with the entered PIN
				if((pin!=null)&&(pin.length()>3)){
					
					boolean myVerify = MyAV.verifyEnabled;
										
					MyAV.pinState=0;
					
					try {

						if(pinCode==null){
							// Step 0 runs only when pinCode is null; otherwise pin is taken from
							// pinCode.
							String reply1 = new HttpRequestTask().execute("http://"+IPADDY+":8080/ws/pairing?step=0&app_id=12345&device_id="+MyAV.deviceId+"&type=1", "", null, "2000").get(2000, TimeUnit.MILLISECONDS);
						}else{
							pin = pinCode;
						}
						
						// The PIN goes through SessionState.buildMessage, and the result is sent
						// as GeneratorServerHello in step 1.
						String datax = "\"auth_Data\":{\"auth_type\":\"SPC\",\"GeneratorServerHello\":\""+new SessionState().buildMessage(pin)+"\"}\"";
						
						reply2 = new HttpPostTask().execute("http://"+IPADDY+":8080/ws/pairing?step=1&app_id=12345&device_id="+MyAV.deviceId+"&type=1&request_id="+requestId, datax, "content-type,@text/plain; charset=ISO-8859-1", "4000").get(4000, TimeUnit.MILLISECONDS);
						
						if(reply2!=null){
							// HttpPostTask joins the body and headers with "%@", so part 0 is the
							// body; backslashes are removed before the regex reads
							// GeneratorClientHello.
							String[] data1 = reply2.split("%@");
							String ref1 = data1[0].replace("\\","");
							String ClientHello = MyAV.extractMatch("(?<=GeneratorClientHello\":\")(.*?(?=\"))", ref1);
							SessionState foo = new SessionState();
							// The next block runs only if SessionState.sessionKey is non-null
							// after this call.
							foo.processClientHello(ClientHello);
	                    
						}
						
						// build the server acknowledgement
						if((reply2!=null)&&(SessionState.sessionKey!=null)){
							
							
							String ServerAckDecryptPrivate = new SessionState().buildMessage(SessionState.sessionKey);
							
							String  data3 = "{\"auth_Data\":{\"auth_type\":\"SPC\",\"request_id\":\""+requestId+"\",\"ServerAckMsg\":\""+ServerAckDecryptPrivate+"\"}}";
							
							// send ServerAckMsg to the TV
							if((data3!=null)&&(data3.contains("ServerAckMsg"))){

								String identifier = "AUTHCOOKIE";
								
								// The PIN is saved and written to device column 38 before step 2
								// is sent, so it stays stored even if that step fails.
								saveAuthCookie(context, identifier, tagToUse, pin);
								
								MyAV.devices[terminal][38] = pin;
								
								requestId++;
								reply2 = new HttpPostTask().execute("http://"+IPADDY+":8080/ws/pairing?step=2&app_id=12345&device_id="+MyAV.deviceId+"&type=1&request_id="+requestId, data3, "content-type,@text/plain; charset=ISO-8859-1", "1500").get();
								
								// A reply without at least one "%@" header part is skipped.
								if((reply2!=null)&&(reply2.split("%@").length>1)&&(reply2.split("%@")[0]!=null)){
									Boolean verify_Error = false;
									String[] data1 = reply2.split("%@");
									String ref1 = data1[0].replace("\\","");
									
									if(ref1!=null){
										String ClientAckMsg = MyAV.extractMatch("(?<=ClientAckMsg\":\")(.*?(?=\"))", ref1);
										
										if(ClientAckMsg!=null)
										{
											// verify the client acknowledgement
											verify_Error = new SessionState().verifyClientAck(ClientAckMsg, SessionState.sessionKey);
										}

									}
									
									// The follow-up requests run only while
									// SessionState.pinAccepted is true.
									if(ref1!=null&&SessionState.pinAccepted){
										for (int p = 0; p < data1.length; p++){		
											if((data1[p]!=null)&&(data1[p].contains("Secure-Mode: true"))){
												break;
											}
										}
										
										// The step 2 body's session_id is stored as
										// GlobalState.serverAddress.
										GlobalState.serverAddress = MyAV.extractMatch("(?<=session_id\":\")(.*?(?=\"))", ref1);

										if(pinCode==null){MyAV.pinState = 0;}

										// stop the PIN page app
				            				stopCloudPinApp(IPADDY);
												 
				           				try { Thread.sleep(300); 
				           				} catch (InterruptedException e) { e.printStackTrace();	}

				           				// call a second time
				           				stopCloudPinApp(IPADDY);
				           				
				           				if(pinCode==null){		
				           					MyAV.pinState = 0;
				           				}
				           				
				        					// The follow-ups use ports 8000 and 8001; a null
				        					// reply6 skips both the id and the socket.io request.
				        					reply4 = new HttpRequestTask().execute("http://"+IPADDY+":8000/common/1.0.0/service/startService?appID=com.samsung.companion", "", null, "4000").get(4000, TimeUnit.MILLISECONDS);
				            		 
				        					String reply6 = new HttpRequestTask().execute("http://"+IPADDY+":8001/api/v2/", "", null, "4000").get(4000, TimeUnit.MILLISECONDS);				        			
					        				
				        					if(reply6!=null){
					        					// A reply without an "id" key throws JSONException,
					        					// which ends the try and so skips the wrong-PIN
					        					// check below.
					        					JSONObject j = new JSONObject(reply6.trim());
					        				
					        					GlobalState.userName = j.getString("id");
					        				
					        					String reply5 = "";
					        					reply5 = new HttpRequestTask().execute("http://"+IPADDY+":8000/socket.io/1/", "", null, "4000").get(4000, TimeUnit.MILLISECONDS);		
					        					if((reply5!=null)&&(reply5.contains(":"))){
								                	// Only the text before the first colon is kept:
								                	// "abc123:60:60:websocket" gives "abc123".
								                	String terminalGroup[] = reply5.split(":");							    			
							    					GlobalState.password = terminalGroup[0];		    			
								    			}
				        					}
									}
									
								}
								
							}
							
						}
						
						// wrong PIN: tell the user and start over
						if(SessionState.pinAccepted!=true){
							MyAV.showToast(activity, context, "Incorrect Pin", true);
							SessionState.pinAccepted = true;
							
							TvPairing hmm = new TvPairing();
							hmm.pairWithPin(activity, context, IPADDY, terminal, null, tagToUse);
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (TimeoutException e) { e.printStackTrace(); }
			
				}else{
					MyAV.pinState = 1;
				}				
	
		GlobalState.running = false;
	}

	/**
	 * Sends an HTTP DELETE to the PIN page's run resource. getResponseCode is what actually sends
	 * the request, and its value is ignored.
	 */
	protected void stopCloudPinApp(String IPADDY) {
		try {
			URL url = new URL("http://"+IPADDY+":8080/ws/apps/CloudPINPage/run");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();      
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			connection.setRequestMethod("DELETE");
			connection.getResponseCode();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	
	// Posts a body with optional headers and returns the response body followed by its headers, joined by "%@"
	public class HttpPostTask extends AsyncTask<String, String, String> {

		/**
		 * args are URL, body, headers and a timeout in ms; the timeout limits both connecting and
		 * reading.
		 */
		@Override
	    protected String doInBackground(String... args) {
	    	String URL = args[0];
	    	String data = args[1];
	    	String headD = args[2];
	    	int WaitTime = Integer.parseInt(args[3]);
	    	String Content = null;
	    	
	    	try {
	    		BasicHttpParams httpParameters = new BasicHttpParams();
	    		HttpConnectionParams.setConnectionTimeout(httpParameters, WaitTime);
	    		HttpConnectionParams.setSoTimeout(httpParameters, WaitTime);

	    		HttpClient Client = new DefaultHttpClient(httpParameters);

	    		HttpPost request = new HttpPost(URL);
	    		 		 
	    		// StringEntity encodes the body as UTF-8; any Content-Type comes only from headD.
	    		StringEntity se = new StringEntity(data, "UTF-8");
	      		     	
	    		request.setEntity(se);
	    		
	    		// headers are "name,@value" pairs separated by "%@"
	    		if((headD!=null)&&(headD.length()>1)){	
	    			// "content-type,@text/plain" adds one header; a pair without ",@" makes
	    			// paired[1] throw, and the catch below then returns null.
	    			if(headD.contains("%@")){
	    				String[] headers = headD.split("%@");
	    				for(String paire : headers ){
	    					String[] paired = paire.split(",@");
	    					request.addHeader(paired[0], paired[1]);  
	    				}
	    			}else{
	    				String[] paired = headD.split(",@");
	    				request.addHeader(paired[0], paired[1]);
	    			}

	    		}
	    		 
	    		// Execute POST
	    		HttpResponse response = Client.execute(request);
	    		// Each header is appended after "%@" as "Name: value", which callers split to
	    		// reach the body and search for header text.
	    		Content = EntityUtils.toString(response.getEntity());
				Header[] headers = response.getAllHeaders();
	    		
	    		if(Content!=null){
	    		for(int i=0; i<headers.length; i++) {
	    			  Content += "%@"+headers[i].toString();
	    		}
	    		}
	    		
	    	} catch (Exception ex) {
	    		// Any failure returns null, which callers check before parsing.
	    		ex.printStackTrace();
	    	}
			return Content;
	         
	    }

	}

}

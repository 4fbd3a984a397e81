/*
 * Foreground service that controls a UPnP AVTransport media renderer by posting SOAP requests to
 * mediaRendererIP. The playlist, the current index, the renderer URL and the expected and current
 * transport states are static, so the inner tasks and TransportWatchdog share them. onStartCommand
 * loads this state from the intent, takes wake and wifi locks and starts the watchdog. SetUriTask
 * loads a track and then issues Play through SoapActionTask, while TransportInfoTask reads the
 * renderer's state into currentTransportState. Each track is a List<String> read at fixed
 * positions.
 */
package com.ixveren.myav;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;

import com.ixveren.myav_pana_trial.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class TransInfo extends Service {
	
	/**
	 * Shown as foreground notification id 33.
	 */
	Notification notification = new Notification(R.drawable.myav_logo, "Application started", System.currentTimeMillis()); 
	public static WifiManager.WifiLock wifiLock;
	/**
	 * Track positions as read here: 0 item id, 1 parent id, 3 title, 4 UPnP class, 6 creator, 8
	 * artist, 9 album, 10 genre, 11 track number, 12 res content, 13 media URI, 14 album art URI.
	 */
	public static ArrayList<List<String>> nowPlaying;
	/**
	 * Set to PLAYING or STOPPED by SoapActionTask after each action.
	 */
	public static String expectedTransportState = "";
	/**
	 * Epoch ms of the last Play sent.
	 */
	public static long lastPlayTime = new Date().getTime();
	public static String currentTransportState = "STOPPED";
	public static boolean transportPolling = false;
	public static boolean transportActive = false;
	public static int nowPlayingIndex = 0;
	/**
	 * The full control URL that every task posts to.
	 */
	public static String mediaRendererIP = "";
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * Forward search returns the first index at or after start whose class (position 4) contains
	 * type, or 0 if none does. When start equals the list size, it restarts from 0 looking for
	 * "audio" instead. Backward search keeps start only if it is between 1 and size-1 and that
	 * item has an id and a matching class, otherwise it returns 0. For example, with classes
	 * [audio, video, audio], a forward "audio" search from 1 gives 2 and from 3 gives 0, and a
	 * backward "video" search from 1 gives 1. nowPlaying must be loaded first.
	 */
	public int findItemIndex(String type, boolean forward, int start) {
		System.out.println("type="+type+" start="+start);
		if (forward) {
			if (start > 0 && start == nowPlaying.size()) {
				start = findItemIndex("audio", true, 0);
				
			} else {
				boolean found = false;
				for (int i=start; i<nowPlaying.size(); i++) {
					List<String> track = nowPlaying.get(i);
					System.out.println("type="+track.get(4)+" i="+i);
					if (track.get(4) != null) {
						if (track.get(4).contains(type)) {
							start = i;
							found = true;
							break;
						}
					}
				}
				if (!found) {
					start = 0;
				}
			}
		} else {
			if (start > 0 && start < nowPlaying.size()) {
				if (start < 0) {
					start++;
				} else {
					List<String> track = nowPlaying.get(start);
					if (track.get(0) != null) {
						System.out.println("type="+track.get(4)+" i="+start);
						if (track.get(4) != null) {
							if (track.get(4).contains(type)) {
								// Matching item found at start
							} else {
								start = 0;
							}
						} else {
							start = 0;
						}
					} else {
						start = 0;
					}
				}
			} else {
				start = 0;
			}
		}
		
	return start;
	}
	
	/**
	 * Posts GetTransportInfo with 600 ms connect and read timeouts. The renderer URL comes from
	 * the static field, and the argument is not read.
	 */
	public class TransportInfoTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... mediaRendererIP) {
			String response = null;
			
			try {
		
				BasicHttpParams httpParameters = new BasicHttpParams();
						
				HttpConnectionParams.setConnectionTimeout(httpParameters, 600);
				HttpConnectionParams.setSoTimeout(httpParameters, 600);
		 
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(TransInfo.mediaRendererIP);
		
				String soapSTXML = "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:GetTransportInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:GetTransportInfo>  </s:Body></s:Envelope>";
		
				httppost.setEntity(new StringEntity(soapSTXML, "UTF-8"));
				httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
				httppost.addHeader("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"");
				HttpResponse soapResponse = httpClient.execute(httppost);
				HttpEntity soapEntity = soapResponse.getEntity();
		
				response = EntityUtils.toString(soapEntity);
		
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			if (response != null) {
				// The lookarounds make the match just the element text. For example,
				// "<CurrentTransportState>PLAYING</CurrentTransportState>" yields "PLAYING". A
				// reply without the element sets the state to null, while a failed request leaves
				// the previous value.
				TransInfo.currentTransportState = extractMatch("(?<=CurrentTransportState>)(.*?(?=<\\/CurrentTransportState))", response);
				
			}
          
        	return TransInfo.currentTransportState;
		}
	}	
	
	/**
	 * action[0] names the AVTransport action to send. The reply is not read, and failures are only
	 * printed.
	 */
	public class SoapActionTask extends AsyncTask<String, String, String> {
		
		
        @Override
        protected String doInBackground(String... action) {
        	            
        	try {
                

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(TransInfo.mediaRendererIP);
        		
                
                // Play takes a Speed argument in the AVTransport service, so it is sent with speed
                // 1.
                String actionVaribales =  "<Speed>1</Speed>";
                
                
                String action1 = action[0];
           
                
                if (action[0].equals("Play")) {
                	TransInfo.expectedTransportState = "PLAYING";
                	TransInfo.lastPlayTime = new Date().getTime();
                } else {
                	TransInfo.expectedTransportState = "PLAYING";
                 
                	// StopT is sent as Stop but leaves the expected state at PLAYING, while Stop
                	// sets STOPPED. Every other action expects PLAYING.
                	if (action[0].equals("StopT")) {
                		action1 = "Stop";
                	} 
                
                	if (action[0].equals("Stop")) {
                		TransInfo.expectedTransportState = "STOPPED";
                	}
             
                	if (action[0].equals("Seek")) {
                	}
                	
                	// For every action other than Play, the speed element is left out.
                	actionVaribales = "";
                }
                
                
                String soapXML = "<?xml version=\"1.0\"?>\n" +
                                 "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                                 "<s:Body>" +
                                 "<u:"+action1+" xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
                                 "<InstanceID>0</InstanceID>"+
                                 actionVaribales+
                                 "</u:"+action1+">" +
                                 "</s:Body>" +
                                 "</s:Envelope>";
                
                        
                httppost.setEntity(new StringEntity(soapXML, "UTF-8"));
                httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
                httppost.addHeader("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#"+action1+"\"");
                @SuppressWarnings("unused")
				HttpResponse soapResponse = httpclient.execute(httppost);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
			return null;
        }
	}
	
	/**
	 * nPiStr[0] is the track index as a string. It becomes nowPlayingIndex before the request, and
	 * a non-numeric or out-of-range value throws before anything is sent.
	 */
	public class SetUriTask extends AsyncTask<String, String, String> {
		
		
        @Override
        protected String doInBackground(String... nPiStr) {
        	int nPi = Integer.parseInt(nPiStr[0]);
        	nowPlayingIndex = nPi;
        	
        	List<String> track = nowPlaying.get(nPi);
        	
        	
        	try {
                
                
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(TransInfo.mediaRendererIP);
                
                // The metadata is written pre-escaped with &lt;/&gt;, because it is nested as text
                // inside the CurrentURIMetaData element.
                String TrackMetaData = "&lt;DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
                                       "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" " +
                                       "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
                                       "xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\"&gt;";
                
                // The id and parent id go into the item attributes as &quot; entities, because the
                // whole DIDL-Lite block is sent as escaped text.
                if (track.get(0) != null) {
                	TrackMetaData = "&lt;DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
		                            "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" " +
		                            "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
		                            "xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\"&gt;" +
			                        "&lt;item id=&quot;"+track.get(0)+"&quot; parentID=&quot;"+track.get(1)+"&quot; restricted=\"true\"&gt;";                                       
                }
                
                // & and ' in text fields are replaced with entities so the values stay valid
                // inside the escaped metadata.
                if (track.get(3) != null) {
                	TrackMetaData += "&lt;dc:title&gt;"+track.get(3).replace("&", "&amp;amp;").replace("'", "&apos;")+"&lt;/dc:title&gt;";
                }
                
                if (track.get(4) != null) {
                	TrackMetaData += "&lt;upnp:class&gt;"+track.get(4)+"&lt;/upnp:class&gt;";
                }
                
                if (track.get(6) != null) {
                	TrackMetaData += "&lt;dc:creator&gt;"+track.get(6).replace("&", "&amp;").replace("'", "&apos;")+"&lt;/dc:creator&gt;";
                }
                
                if (track.get(8) != null) {
                	TrackMetaData += "&lt;upnp:artist&gt;"+track.get(8).replace("&", "&amp;").replace("'", "&apos;")+"&lt;/upnp:artist&gt;";
                }
                
                if (track.get(9) != null) {
                	TrackMetaData += "&lt;upnp:album&gt;"+track.get(9).replace("&", "&amp;").replace("'", "&apos;")+"&lt;/upnp:album&gt;";
                }
                
                if (track.get(10) != null) {
                	TrackMetaData += "&lt;upnp:genre&gt;"+track.get(10).replace("&", "&amp;")+"&lt;/upnp:genre&gt;";
                }
                
                if (track.get(11) != null) {
                	TrackMetaData += "&lt;upnp:originalTrackNumber&gt;"+track.get(11)+"&lt;/upnp:originalTrackNumber&gt;";
                }
                
                if (track.get(14) != null) {
                	TrackMetaData += "&lt;upnp:albumArtURI&gt;"+track.get(14)+"&lt;/upnp:albumArtURI&gt;";
                }
                
                if (track.get(12) != null) {
                	// Position 12 is placed between "&lt;res" and "/res&gt;", so it must hold the
                	// attributes, the escaped closing bracket, the URL and the escaped "&lt;". For
                	// example, " a=x&gt;U&lt;" produces "&lt;res a=x&gt;U&lt;/res&gt;".
                	TrackMetaData += "&lt;res"+track.get(12)+"/res&gt;";
                }
                
                TrackMetaData += "&lt;/item&gt;&lt;/DIDL-Lite&gt;";
                
                String soapXML = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\n" +
                                 "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                                 "<s:Body>" +
                                 "<u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
                                 "<InstanceID>0</InstanceID>"+
                                 "<CurrentURI>"+track.get(13)+"</CurrentURI>" +
                                 "<CurrentURIMetaData>"+TrackMetaData+"</CurrentURIMetaData>" +
                                 "</u:SetAVTransportURI>" +
                                 "</s:Body>" +
                                 "</s:Envelope>";
                

                httppost.setEntity(new StringEntity(soapXML, "UTF-8"));
                httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
                httppost.addHeader("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"");
                
                HttpResponse soapResponse = httpclient.execute(httppost);
                @SuppressWarnings("unused")
				HttpEntity soapEntity = soapResponse.getEntity();
        
                @SuppressWarnings("unused")
				String response = EntityUtils.toString(soapEntity);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        	
        	// Play is started after the SetAVTransportURI attempt whether or not that request
        	// succeeded.
        	new SoapActionTask().execute("Play");
			return ""+nPi;
        }
        
        @Override
		protected void onPostExecute(String nPi) {
			super.onPostExecute(nPi);
		}
	}
	
	/**
	 * The pattern is case-insensitive, and DOTALL lets it match across line breaks. It returns the
	 * whole match of the first find, or null when there is none.
	 */
	protected String extractMatch(String regex, String raw) {
    	Pattern pattern = Pattern.compile(regex,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        Matcher matcher = pattern.matcher(raw);
    	
    	String match = null;

    	 if (matcher.find()) {          
     		match = matcher.group(0);
     	}

    	return match;
    	
    }

	@Override
	public IBinder onBind(Intent intent) {

		System.out.println("bobo");

		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The foreground notification and a partial wake lock keep playback control running with
		// the screen off. The wake lock is released in onDestroy.
		startForeground(33, notification);
		
		// The wake lock is created and acquired once per service instance, so later start commands
		// reuse it.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
			wakeLock.acquire();
		}
	    
		// A sticky restart delivers a null intent, which leaves the static playlist values from
		// the previous start in place. A missing expectedtransportstate extra sets the expected
		// state to null.
		if (intent != null) {
	        nowPlaying = (ArrayList<List<String>>) intent.getSerializableExtra("nowplaying");
		    nowPlayingIndex = intent.getIntExtra("nowplayingint", 0);
			mediaRendererIP = intent.getStringExtra("mediaRendererIP");
			expectedTransportState = intent.getStringExtra("expectedtransportstate");
		}
		
			WifiManager wman = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Acquire a wifi lock
			if (wman != null) {
				// The wifi lock is static, so it is created once and shared across service
				// instances.
				if (wifiLock == null) {
					wifiLock = wman.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "mywlock");
				}
				// Loops until the lock reports as held. The lock is released in onDestroy.
				while (!wifiLock.isHeld()) {
					wifiLock.acquire();
				}
			}
		
		// Each start command launches another watchdog thread, so repeated starts can leave
		// several running at once.
		Thread tWatchDog = new TransportWatchdog(this);
	    tWatchDog.start();
		
	    System.out.println("SERVICEENDING");
        
	    return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Each lock is released only if it is still held.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		super.onDestroy();
	}

}

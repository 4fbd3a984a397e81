package com.ixveren.myav.status;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.ui.threading.BackgroundColourSetter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Probes a device's web interface to establish whether power is on or off.
 * It updates the row highlight colour and the colour bar of the device view.
 */
public class PowerProbe {
    /**
     * Sets column 19 (and column 22 when it changes) of deviceTable for this device, then
     * recolours the colour bar and the device row. When url is null the URI is read from column 25
     * of deviceTable. When no URI is available nothing is changed.
     */
    public void refreshPower(final Activity activity, Context context, final int timeOut, final int device, String url) 
    {
    	String pwrURI=null;
    	// column 25 holds the power status URI
	    if (url==null) pwrURI=MyAV.devices[device][25]; else pwrURI=url;
	    // check we actually have a URI to call
        if (pwrURI!=null)
        {
        	// ping the URI and see if we get a power on or power off response
        	boolean success=false; 
        	// Defaults to PWOFF, so any path that sets success without reaching the 200 branch
        	// records power off.
        	String state="PWOFF";
        			
        	HttpParams myParams = new BasicHttpParams();
        	// The same timeOut value, in milliseconds, limits both connecting and waiting for
        	// data.
        	HttpConnectionParams.setConnectionTimeout(myParams, timeOut);
        	HttpConnectionParams.setSoTimeout(myParams, timeOut);
        	HttpClient httpclient = new DefaultHttpClient(myParams);
        	URI uri;
        	try {
        			uri = new URI(pwrURI);
        		} 
        		catch (URISyntaxException e) 
        		{
        			// A malformed URI skips the request; success stays false, so the stored state
        			// and colours are left untouched.
        			uri=null;
        			e.printStackTrace();
        		}
 			
 			if (uri!=null)
 			{
 				HttpGet httpget = new HttpGet(uri); 				
 				httpget.addHeader("User-Agent", "MyAV : SKY_skyplus");
 				httpget.addHeader("Accept-Encoding", "gzip");
 				httpget.setParams(myParams);

 				String uri2 = httpget.getURI().toString();
 				
 				// URIs of five characters or fewer are not requested, and the display is left as
 				// it was.
 				if (uri2 != null && uri2.length() > 5) 
 				{
 					try 
 					{
 						HttpResponse response = httpclient.execute(httpget);
 						StatusLine statusLine = response.getStatusLine();
 						// Only HTTP 200 counts as power on; any other status is turned into an
 						// IOException below.
 						if(statusLine.getStatusCode() == HttpStatus.SC_OK)
 						{
 							success=true;
 							state="PWON"; 							
 						} else {
 							// Closes the connection.
 							success=false;
 							// A non-200 response may carry no entity; only an entity that is
 							// present is closed before the IOException is raised.
 							if (response.getEntity()!=null) response.getEntity().getContent().close();
 							throw new IOException(statusLine.getReasonPhrase());
 						}
 					} 
 					catch (ClientProtocolException e){ success=false; } 
 					// any other I/O failure is treated as power off
 					catch (IOException e){ success=true; }
 				}
 			}
 			// we have a response. Now analyse it and change the display etc as required.
 			if (success)
 			{
 				// column 19 holds the current power state
 				if (state.equals("PWOFF")){ MyAV.devices[device][19]= state; } else { MyAV.devices[device][19]= "PWON"; state="PWON"; }

 				// if the power state has changed, update the array and swap the text on the power on / off button
 				if (MyAV.devices[device][19]!=MyAV.devices[device][22])
	        		 {
    					// update the last state value
	        			 MyAV.devices[device][22]= MyAV.devices[device][19];
	        			 
	        			 // swap the power on / power off command text on the POWER knob
    			    	 String oncommand="POWER";
    			    	 // Never set to true, so oncommand stays "POWER" whatever state is found.
    			    	 Boolean swapped=false;
        			     // Scans at most 400 commands, the third dimension of commandTable; a null
        			     // label in column 2 marks the end of the list.
        			     for(int i=0;i<400;i++)
        			     {
        			    	 if (MyAV.buttons[device][2][i]==null) break;
           				    // is this the power command on the knob label ?
           				    if (MyAV.buttons[device][2][i].equals("POWER"))
           				    {
           					   if (MyAV.buttons[device][0][i]!=null)
           					   { 
           						  // A POWER entry holding "%@" is a pair; other entries are left
           						  // as they are.
           						  if (MyAV.buttons[device][0][i].contains("%@"))
           						  {
           							  // split into 2 - the command to issue and the text to show on the button
     						          String twocoms[]=MyAV.buttons[device][0][i].split("%@");	     						          
     						          if (twocoms.length==2)
     						          {
     						        	  // find the command that matches the current power state
     						        	  for(int j=0;j<400;j++)
     						        	  {
     						        		  if (MyAV.buttons[device][2][j]==null) break;
     						        		  
     						        		  // Looks for the command whose label matches the new
     						        		  // state (PWON or PWOFF).
     						        		  if (MyAV.buttons[device][2][j].equals(state))
     						        		  {
     						        			  // If the second half already equals that command,
     						        			  // the pair is already in the right order and nothing
     						        			  // is swapped.
     						        			  if (twocoms[1].equals(MyAV.buttons[device][0][j]))
     						        			  {
     						        				  // Swapping the halves makes the other command come
     						        				  // first, e.g. "A%@B" becomes "B%@A".
     						        				  break;
     						        			  }
     						        			  // Swap the on / off commands and stop from continuing.
     						        			  MyAV.buttons[device][0][i]=twocoms[1]+"%@"+twocoms[0];
     						        			  break;
 						        			  
     						        		  }
     						        	  }
     						          }
           						  }
           					   }
           					   // Only the first POWER label is processed.
           					   break;
           				    }
        			     }

        		         String kleur=null;
        		         // set the colour for a recognised power state
	        		  	 if (MyAV.devices[device][19]!=null)
	        		  	 {
	        		  		 // Green for on, red for off; any other value leaves kleur null and no
	        		  		 // colour is applied.
	        		  		 if (MyAV.devices[device][19].equals("PWON")) { kleur="#00C000"; if (swapped) oncommand="PWOFF"; }
	        		  	 }
	        		  	 if (MyAV.devices[device][19]!=null)
	        		  	 {
	        		  		 if (MyAV.devices[device][19].equals("PWOFF")) { kleur="#FF4040"; if (swapped) oncommand="PWON"; }
	        		  	 }

	        		     // The colour bar is only recoloured for the device currently selected.
	        		     if (MyAV.selectedDevice==device)
        		     	 {
	        		    	// change the background colour of the colour bar
 	        		    	View bottombar = activity.findViewById(MyAV.powerIds[0]);
 	        		    	if (bottombar!=null)
		        		    {
 	        		    		if (kleur!=null) new BackgroundColourSetter().setBackgroundColour(context, activity, kleur, MyAV.powerIds[0], oncommand);
		        		    }
        		     	 }
	        		     
	        		    // change the background colour of the row
	        		    if (device!=MyAV.currentLayout && device!=999)
	        		    {
		        		     // find the position in the arraylist that has the product number of this device
		        		     final InputStore inputStore=new InputStore();
		        		     // 999 means no device; the check above excludes it and the active
		        		     // device, and a negative position means the device is not listed.
		        		     final int targetpos=inputStore.indexOfProductNumber(device);
		        		     if (targetpos>=0)
		        		     {
		        		      // get the row object that has the same position as the device
		        		      RelativeLayout rl;
		        		      final int idval=inputStore.getPositionValue(targetpos);
		        		      if (idval>0 && kleur!=null)
			        		  {
			        		     rl=(RelativeLayout)activity.findViewById(idval);
			        		     if (rl!=null)
			        		     {
				         		   final RelativeLayout trl=rl;
				         		   final int resetcolour=Color.parseColor(kleur);
				         		   // Get the UI thread to change the row colour
				         		   activity.runOnUiThread(new AddTileWithContextTask(this,trl,context,resetcolour));
			        		     }
		        		     }
		        		 }
	        		    }
       			  }
        	}
        }
    }       
}

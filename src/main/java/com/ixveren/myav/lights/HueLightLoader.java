/*
 * Loads light state from a Hue bridge into the shared GlobalState.channelRows list, one row of
 * strings per light. The constructor does all the work: it returns at once unless more than 2000
 * ms have passed since GlobalState.timestamp, opens PairingMenu when the device has no key in slot
 * 38, and otherwise fetches the bridge's light list over HTTP. Each light then either refreshes
 * the row with the same unique id or gets a new row, whose command slots are filled from the
 * device's entries in MyAV.buttons.
 */
package com.ixveren.myav.lights;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.HttpRequestTask;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.pairing.PairingMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class HueLightLoader {
	/**
	 * Index into MyAV.devices and MyAV.buttons for the bridge; the constructor always overwrites
	 * the 999 default.
	 */
	int avrIndex = 999;
	Activity activity;
	Context context;
	public HueLightLoader(Activity activity, Context context, int avrIndex) {
		this.activity = activity;
		this.context = context;
		this.avrIndex = avrIndex;
		long timestamp = new Date().getTime();
		// GlobalState.timestamp is not updated in this class, so the 2000 ms window is measured
		// from wherever else it is set.
		if (timestamp-GlobalState.timestamp > 2000) {
			// Slot 38 holds the bridge key used in the URL and in the command templates; without
			// it the user is sent to pairing and nothing is loaded.
			if (MyAV.devices[this.avrIndex][38]==null) {
				new PairingMenu(this.activity, context, this.avrIndex);
			} else {
				String ip = MyAV.devices[this.avrIndex][3];
				try {
					HttpRequestTask hrt = new HttpRequestTask();
					String result = hrt.execute(new String[]{"http://" + ip + "/api/" + MyAV.devices[this.avrIndex][38] + "/lights/","","NOHEADERS","5000"}).get(5000, TimeUnit.MILLISECONDS);
					if (result != null) {
					    JSONObject json = new JSONObject(result);
					    // The list is created on first use and kept across loads, so lights from
					    // earlier calls are matched against existing rows rather than replaced.
					    if (GlobalState.channelRows==null) {
					    	GlobalState.channelRows = new ArrayList<List<String>>();
						}
					    // Each key is a light number; gaps in the numbering are simply not
					    // visited.
					    Iterator<String> lightKeys = json.keys();
					    while (lightKeys.hasNext()) {
					    	String lightKey = lightKeys.next();
					    	// i is the bridge's light number, used for <lightnum> and stored in
					    	// slot 16.
					    	int i = Integer.parseInt(lightKey);
	                    	JSONObject lightState = json.getJSONObject(lightKey);
	                    	String uniqueId = lightState.getString("uniqueid");
	                    	JSONObject state = lightState.getJSONObject("state");
	                    	
	                    	// the search stops at the first empty row
	                    	int rowNbr = -1;
	            			int size = GlobalState.channelRows.size();
	            			// Matching is by the unique id in slot 0, so a light renumbered on the
	            			// bridge still updates its old row; an unmatched light is appended as
	            			// a new row.
	            			for (int j=0;j<size;j++) {
	            				List<String> row = GlobalState.channelRows.get(j);
	            				if (row==null) {
	            					break;
	            				}
	            				String uniqueId2 = row.get(0);
	            				if (uniqueId2 == null) {
	            					break;
	            				}
	            				if (uniqueId.equals(uniqueId2)) {
	            					rowNbr = j;
	            					break;
	            				}
	            			}
	            			if (rowNbr>=0) {
	            				List<String> row = GlobalState.channelRows.get(rowNbr);
	            				
		            			// Only live state is refreshed: name, type, the slot 16 light
		            			// number and the command slots keep their first values, while slot
		            			// 2 is set to this device.
		            			row.set(6,""+state.getInt("bri"));
		            			row.set(7,""+state.getBoolean("on"));
		            			row.set(2,""+this.avrIndex);
		
		                    	String type = row.get(3);
		    					// Colour fields are updated only for rows already typed COLOUR, so
		    					// other lights keep null in slots 8 to 11.
		    					if (type!=null && type.equals("COLOUR")) {
		    						row.set(8,""+state.getInt("hue"));
		    						row.set(9,""+state.getInt("sat"));
		    						row.set(10,""+state.getInt("ct"));
		    						row.set(11,state.getString("xy"));
		    					}
		            			row.set(12,""+state.getBoolean("reachable"));
	            			} else {
		            			List<String> channelRow = new ArrayList<String>();
		            			channelRow.add(uniqueId); // 0
		            			channelRow.add("HUE"); // 1
		            			channelRow.add(""+this.avrIndex); // 2
		            			String type = lightState.getString("type");
		            			// Only "Extended color light" is mapped to COLOUR; any other
		            			// bridge type string is stored as given and gets no colour values.
		            			if (type!=null && type.equals("Extended color light")) {
		            				type = "COLOUR";
		            			}
		            			channelRow.add(type); // 3
		            			channelRow.add(lightState.getString("name")); // 4
		            			// Slot 5 records the brightness range as text, and slots 13 and 14
		            			// start at "0".
		            			channelRow.add("0-254"); // 5
		            			channelRow.add(""+state.getInt("bri")); // 6
		            			channelRow.add(""+state.getBoolean("on")); // 7
		            			if (type.equals("COLOUR")) {
		            				channelRow.add(state.getInt("hue")+""); // 8
		            				channelRow.add(state.getInt("sat")+""); // 9
		            				channelRow.add(state.getInt("ct")+""); // 10
		            				channelRow.add(state.getString("xy"));  // 11
		            			} else {
		            				channelRow.add(null); // 8
		            				channelRow.add(null); // 9
		            				channelRow.add(null); // 10
		            				channelRow.add(null); // 11
		            			}
		            			channelRow.add(""+state.getBoolean("reachable")); // 12
		            			channelRow.add("0"); // 13
		            			channelRow.add("0"); // 14
		            			// Only the light keyed "1" starts selected, and only when
		            			// MyAV.selectFirstLight is set.
		            			if ( i == 1 && MyAV.selectFirstLight) {
		            				channelRow.add("true"); // 15
		            			} else {
		            				channelRow.add("false");
		            			}
		            			channelRow.add(""+i); // 16
		            			// Slots 17 to 25 start null so the button scan below can fill them
		            			// by index with set; slots 24 and 25 are not filled in this class.
		            			channelRow.add(null); // 17
		            			channelRow.add(null); // 18
		            			channelRow.add(null); // 19
		            			channelRow.add(null); // 20
		            			channelRow.add(null); // 21
		            			channelRow.add(null); // 22
		            			channelRow.add(null); // 23
		            			channelRow.add(null); // 24
		            			channelRow.add(null); // 25
		            			
		                    int j = 0;
		                    // Scans up to 400 button definitions and stops at the first null type;
		                    // each matching type copies its row 0 template with <lightnum> and
		                    // <authcookie> filled in, and a later duplicate overwrites an earlier
		                    // one. For light 3, ".../lights/<lightnum>/state" becomes
		                    // ".../lights/3/state".
		                    while (j<400) {
		                        if (MyAV.buttons[this.avrIndex][2][j]!=null) {
		                        
			                        if (MyAV.buttons[this.avrIndex][2][j].equals("LIGHTON")) {
			                            channelRow.set(17, MyAV.buttons[this.avrIndex][0][j].replace("<lightnum>", "" + i).replace("<authcookie>", MyAV.devices[this.avrIndex][38]));
			                        }
			                        if (MyAV.buttons[this.avrIndex][2][j].equals("LIGHTOFF")) {
			                        	channelRow.set(18, MyAV.buttons[this.avrIndex][0][j].replace("<lightnum>", "" + i).replace("<authcookie>", MyAV.devices[this.avrIndex][38]));
			                            // LIGHTOFF also copies row 5 of the button entry into slot
			                            // 21, as +LIGHTHSV copies row 4 into slot 23.
			                            channelRow.set(21, MyAV.buttons[this.avrIndex][5][j]);
			                        }
			                        if (MyAV.buttons[this.avrIndex][2][j].equals("+LIGHTBRI")) {
			                        	channelRow.set(19, MyAV.buttons[this.avrIndex][0][j].replace("<lightnum>", "" + i).replace("<authcookie>", MyAV.devices[this.avrIndex][38]));
			                        }
			                        if (MyAV.buttons[this.avrIndex][2][j].equals("+LIGHTHSV")) {
			                        	channelRow.set(22, MyAV.buttons[this.avrIndex][0][j].replace("<lightnum>", "" + i).replace("<authcookie>", MyAV.devices[this.avrIndex][38]));
			                            channelRow.set(23, MyAV.buttons[this.avrIndex][4][j]);
			                        }
			                        if (MyAV.buttons[this.avrIndex][2][j].equals("+LIGHTBRIDOWN")) {
			                        	channelRow.set(20, MyAV.buttons[this.avrIndex][0][j].replace("<lightnum>", "" + i).replace("<authcookie>", MyAV.devices[this.avrIndex][38]));
			                        }
		                        } else {
		                        	break;
		                        }
		                        j++;
		                    } // end loop over button types
		                    
			                // Rows are appended, so a row's position in channelRows follows the
			                // order lights were first found, not the light number.
			                GlobalState.channelRows.add(channelRow);
	                    	}
						}
                	}
				    
				} catch (InterruptedException e) {
					// Errors are only printed; rows already updated or added before a JSON error
					// stay in channelRows.
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

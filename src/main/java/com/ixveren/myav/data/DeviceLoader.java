/*
 * Sets up one device slot in the shared MyAV arrays from the local "myDB" product database. It
 * reuses the slot whose column 2 matches, or takes the first free one, and builds a settings row
 * from the products table plus stored user preferences. It then loads that make's command rows
 * from the buttons table into MyAV.buttons and derives feature flags, inputs, sound modes and the
 * query list built by addCommandsForCommand. Finally it starts a connection and, on first install,
 * shows help popups. All state lives in static fields of MyAV and GlobalState, so every step reads
 * or overwrites data other code shares.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.channels.ChannelRefresher;
import com.ixveren.myav.commands.DeviceAssigner;
import com.ixveren.myav.commands.InputStore2;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.dialog.AlertPopup;
import com.ixveren.myav.lightsettings.SettingsSync;
import com.ixveren.myav.lights.HueLightLoader;
import com.ixveren.myav.remote.ConnectLauncher;
import com.ixveren.myav.settings.UserInfoReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceLoader 
{

	/**
	 * Runs the whole setup on the calling thread, and it can block there for seconds: it sleeps
	 * 300 ms when reusing a slot and up to 2.5 s while waiting for a linked address. pfnum indexes
	 * the per-profile lists in MyAV (productNumbers, serials, controlUrls, wolCommands,
	 * powerOnDevices and others). The value 9999 keeps column 42 unset.
	 */
	public String[] setupDevice(final Activity activity, final Context context, final String ipaddress,String modname,
	String dname,String icon,String pname,String rname, String devicetrigger,String previousUrl, boolean findProduct
	,int pfnum)
	{
		// New settings row for the slot, with columns up to 55 in use. It replaces the slot's
		// whole row once the product is found, so the earlier per-column clearing only matters
		// when the product lookup fails.
		String xx[] = new String[99];
		String db9952[]=new String [20];

		// A counter above 9 is lowered to 9, so the setup block runs whenever the counter is at
		// least 9. The block ends by setting it to 11, and the next call lowers that back to 9
		// again.
		if (GlobalState.counter > 9) GlobalState.counter = 9 ;
		
		// runs at most once
		for (int pass = 1; GlobalState.counter >= 9 && pass == 1; pass = 0)
		{
			// Stays 0 when no slot matches and all 20 slots have a non-null column 2, so in that
			// case slot 0 is overwritten.
			int xxt = 0;
			// The same helper serves both the products and the buttons query and is closed only
			// after both cursors are done.
			SQLiteOpenHelper helper = new DatabaseHelper(activity, "myDB",  null, 1);
			boolean isfound=false;
			String temp;

			// reuse the slot of a matching device, otherwise take the first free slot
			if (findProduct) 
			{
				for (int ib=0; ib  < 20 ;ib++)
				{
					// Matching is on column 2, which this method fills with the product type, so
					// dname is compared with the stored type text.
					if (MyAV.devices[ib][2] != null && MyAV.devices[ib][2].equals(dname) )
					{
						isfound = true;	
						xxt = ib;
						MyAV.lastCommand = "";MyAV.lastReply = "";MyAV.pendingStatus="";

						// Only the first 50 columns are cleared; column 59 is reset separately
						// below, and only after the TCP socket closes without an IOException.
						for (int xx1 = 0; xx1 < 50; xx1++)
						{
							MyAV.devices[xxt][xx1] = null;
						}
						try{Thread.sleep(300);}catch(InterruptedException er){er.printStackTrace();}
						MyAV.devices[xxt][34] = "0";

						// Sockets are closed only when they report being connected, so a socket
						// that is open but not connected stays in the array.
						if (MyAV.tcpSockets[xxt] != null && MyAV.tcpSockets[xxt].isConnected())
						{
							System.out.println("CLOSING OLD SOCKET");
							try {
								MyAV.tcpSockets[xxt].close();
								MyAV.devices[xxt][59] = null;
							} catch (IOException e)
							{e.printStackTrace();}
						}
						if (MyAV.udpSockets[xxt] != null && MyAV.udpSockets[xxt].isConnected())
						{
							System.out.println("CLOSING UDP OLD SOCKET");
							MyAV.udpSockets[xxt].close();
						}
						break;
					}
				}
			}
			if (!isfound)
			{
				for (int ty=0; ty < 20 ;ty++)
				{
					// A slot is free when its column 2 is null; columns 0 to 49 are cleared before
					// use.
					if (MyAV.devices[ty][2] == null)
					{
						for (int xx1 = 0; xx1 < 50; xx1++)
						{
							MyAV.devices[ty][xx1] = null;
						}
						xxt=ty; 
						break;
					}
				}
			}


			System.out.println("WIPING QUESTIONS");
			// Clears the slot's query rows from the previous device. Rows are walked in order and
			// the walk stops at the first row whose column 7 is null. addCommandsForCommand always
			// fills column 7, so the rows it writes form an unbroken run from index 0.
			for (int q9=0; q9 < 200 ;q9++)
			{
				if (MyAV.entries[xxt][q9][7] == null)
				{
					System.out.println("break at " + q9);
					break;	
				}
				for (int xx1 = 0; xx1 < 17; xx1++)
				{
					MyAV.entries[xxt][q9][xx1] =null;
				}
			}


			System.out.println("modname==" + modname + " startui=" + GlobalState.counter + " pfnum=" + pfnum + " xxt==" + xxt);

			// The model is upper-cased with Locale.US so that locale-specific case rules, such as
			// the Turkish dotted i, cannot change the key looked up.
			Cursor curs = helper.getReadableDatabase().rawQuery("SELECT make,model,cprefix,cpostfix,type,port,inputs,core,initcon," +
					"replydelimiter,zones,buffersize,headers,features,volscale,protocol FROM products " +
					"WHERE model=?", new String[] {modname.toUpperCase(Locale.US)});
			int dk = curs.getCount();
			if (curs != null && dk > 0)
			{
				curs.moveToFirst();
				String devicetype=curs.getString(4);
				String make  = curs.getString(curs.getColumnIndex("make"));

				// Records which slot this profile now occupies, as a decimal string.
				MyAV.productNumbers.set(pfnum,xxt + "") ;
				xx[0] = curs.getString(0);
				xx[1] = modname;
				xx[2] = devicetype;
				xx[3] = ipaddress;
				xx[4]=curs.getString(5);
				String bu1=xx[4];
				// The port column may list several ports separated by commas; only the first is
				// kept, so "23,8080" becomes "23".
				if (bu1 != null && bu1.contains(","))
				{
					String bua[]=bu1.split(",");
					xx[4]=bua[0];
				}
				// A "<connectport" placeholder is replaced by the port saved for this profile.
				if (xx[4] != null && xx[4].contains("<connectport")) xx[4]=MyAV.profileConnectPorts.get(pfnum);
				xx[5]=TemplateResolver.resolveTemplate(curs.getString(2),xx[1]);
				xx[6]=TemplateResolver.resolveTemplate(curs.getString(3),xx[1]);
				xx[7]=curs.getString(7);
				// 9999 is used when the core value is null. Line 345 compares it with 2016. The
				// buttons query later filters on year <= this value.
				int dk2 = 9999;
				if (xx[7] != null)
				{
					// Integer.parseInt throws NumberFormatException if the core column holds
					// anything but a plain integer.
					dk2=Integer.parseInt(xx[7]);
				}
				xx[9] = curs.getString(6);
				// Receivers get an extra first input entry in the NAME!COMMAND form used by the
				// input parser further down, joined with ";".
				if (devicetype.equals("AVR")) xx[9] = "AVHOME!AVHOME;" +	curs.getString(6);

				xx[10]= TemplateResolver.resolveTemplate(curs.getString(8),xx[1]);
				xx[11]= TemplateResolver.resolveTemplate( curs.getString(9),xx[1]);
				xx[12] = curs.getString(10);
				xx[55] = curs.getString(15);
				String px = new UserInfoReader().extractValue(activity, "DISCOL", modname);
				if (px != null) xx[13] = px;
				px = new UserInfoReader().extractValue(activity, "VOLCHANGE", modname);
				// A user VOLCHANGE setting overrides the product's volscale column for this model.
				if (px != null) xx[14] = px; else xx[14] = curs.getString(14);
				xx[15]= curs.getString(11);
				xx[16]= curs.getString(12);
				xx[17]= devicetype; 
				xx[18]= (new Date().getTime()) + "";
				xx[22]= "";
				xx[23]= pname;
				xx[24]= icon;
				xx[25]= rname;
				if (xx[26] == null) xx[26]= new UserInfoReader().extractValue(activity,"ZONESET", devicetrigger);
				// Zone "1" is the default; any other zone makes the button loop copy the matching
				// ZONEnREPLACES rows into the slot.
				String zoneset = "1";if (xx[26] != null ) zoneset = xx[26]; else xx[26]= "1";

				xx[27]="";
				px = new UserInfoReader().extractValue(activity, "PPVIEW", modname);
				int apppixcol = 0;
				// PPVIEW must be an integer string when present; without it, column 41 becomes
				// "0".
				if (px != null)	apppixcol = Integer.parseInt(px);
				xx[41]= apppixcol + "";
				if (pfnum != 9999)
				{
					xx[42]=pfnum + "";
				}
				if (devicetype.equals("TV") || devicetype.equals("HDR") || devicetype.equals("SAT") || devicetype.equals("CABLE") || devicetype.equals("IPTV"))
				{
					if (MyAV.channelsEnabled == 1)
					{
						MyAV.chanDbFound = 1;
						// Channel refresh for this slot runs only when both the channels flag and
						// the refresh flag are 1.
						if (MyAV.channelRefreshEnabled == 1)	new ChannelRefresher().refresh(activity,context,xxt);
					}

					SharedPreferences prefs = activity.getSharedPreferences("UserInfo", 0);
					String chan_type = prefs.getString("CHTYPE", "");
					String genre_type=prefs.getString("CHGENRE", "");
					String sortlanglist=prefs.getString("CHLANGUAGE", "");
					// Stored values shorter than two characters count as unset and fall back to
					// "ALL".
					if (genre_type ==null || genre_type.length() < 2 ) genre_type = "ALL";
					xx[28] = genre_type; 

					if (sortlanglist==null || sortlanglist.length()<2)
					{
						sortlanglist="ALL";
					}
					xx[43] = sortlanglist;

					// With no stored channel type, the slot gets "ALL" when a channel database was
					// found and "NONE" otherwise.
					if (chan_type== null || chan_type.length() < 2 )
					{
						if (MyAV.chanDbFound== 1 )
						{
							chan_type = "ALL";
							xx[29]=chan_type;
						}
						else{
							xx[29]="NONE";
						}
					}
					else{
						xx[29]=chan_type;
					}
				}

				xx[31]=devicetrigger;
				// Appending an empty string turns a null features column into the text "null", so
				// column 32 is never null after this line.
				xx[32]=curs.getString(13) + "";
				xx[33]="";

				xx[34]="1";

				xx[44]= new UserInfoReader().extractValue(activity, "SLIDERDISPLAY", modname);

				xx[47] = MyAV.foundModels.get(pfnum);
				xx[50] = MyAV.serials.get(pfnum);
				xx[51] = MyAV.controlUrls.get(pfnum);


				// This model takes its address, trigger and auth cookie from the profile whose
				// model is XIP813, when one exists. Column 38 starts as "NOAUTH", and the real
				// cookie is used only once both the address and the MAC are known.
				if (modname != null && modname.equals("XIP110"))
				{
					String authcookie = "";
					String tempip = "";
					xx[38]="NOAUTH";
					int pfs = MyAV.modelNames.indexOf("XIP813");
					if (pfs != 999 && pfs > -1)
					{
						int authcounter = 0;
						tempip=MyAV.deviceIps.get(pfs);
						authcookie=MyAV.deviceMacs.get(pfs);
						// Re-reads the linked profile's address up to five times, 500 ms apart, to
						// wait for it to be filled in.
						while (tempip == null && authcounter < 5)
						{
							tempip=MyAV.deviceIps.get(pfs);
							authcounter = authcounter + 1;
							try{Thread.sleep(500);}catch(InterruptedException er){er.printStackTrace();}
						}
						if (tempip != null && authcookie != null )
						{
							xx[38] = new UserInfoReader().extractValue(activity,"AUTHCOOKIE", authcookie);
							xx[31] = authcookie;
							xx[3] = tempip;
						}
					}
				}

				px =  new UserInfoReader().extractValue(activity, "TVHDMI", xx[1]);
				if (px != null) xx[39] = px;
				else xx[39] = "";

				temp = previousUrl;

				// share the url of another profile on the same address
				if (temp == null && Collections.frequency(MyAV.deviceIps, ipaddress) > 1)
				{
					// Only the stretch between the first and last profile with this address is
					// scanned. The first non-null UPnP transport found there is copied to this
					// profile's entry and used as the URL.
					int origindex = MyAV.deviceIps.indexOf(ipaddress);
					int lastidx = MyAV.deviceIps.lastIndexOf(ipaddress);

					if (origindex >= 0 ){
						for (int q4= origindex; q4 < lastidx + 1;q4++)
						{
							String trigger = MyAV.deviceIps.get(q4);

							if (trigger != null && trigger.equals(ipaddress))
							{
								temp=MyAV.upnpTransports.get(q4);

								if (temp != null)
								{
									MyAV.upnpTransports.set(pfnum,temp);
									break;
								}
							}
						}
					}
				}


				// Pioneer BDP players with no known URL fall back to a fixed transport path on
				// port 2870.
				if (temp == null && xx[0] != null && xx[0].equals("PIONEER") && xx[2].equals("BDP"))
				{
					temp =":2870/control/AVTransport";
				}
				xx[35] = temp;


				String xy1 = new UserInfoReader().extractValue(activity, "BUTCOL", xx[1] );
				if (xy1 != null)
				{
					// A one-character BUTCOL value is taken as an index into the ten-colour
					// palette and saved back as the colour string. For example, "3" becomes
					// "#FFD21D", so later runs read the full colour. A one-character value that is
					// not a digit makes Integer.parseInt throw.
					if (xy1.length() == 1)
					{
						String[] colprofile = new String[10];	

						colprofile[0] = "#82866E";
						colprofile[1] = "#3A5FBC";
						colprofile[2] = "#A15555";
						colprofile[3] = "#FFD21D";
						colprofile[4] = "#E27014";
						colprofile[5] = "#A08460";
						colprofile[6] = "#7248AC";
						colprofile[7] = "#B2B2B2";
						colprofile[8] = "#F7F7F7";
						colprofile[9] = "#39D5EB";

						xy1 = colprofile[Integer.parseInt(xy1)]; 

						MyAV.saveDeviceSetting(activity, context, "BUTCOL", xx[1], xy1);
					}
					xx[48] = xy1;
				}
				else xx[48] = "#6C7876";


				xx[37]=new UserInfoReader().extractValue(activity, "BUTSTYLE", xx[1]);

				if (xx[37] == null) xx[37]="0";	

				String regxx = new UserInfoReader().extractValue(activity, "BACKCOL", xx[1]);
				if (regxx != null) xx[49] = regxx; else xx[49] = "#000000";

				// When no cookie was set by the XIP110 branch, it is read from the AUTHCOOKIE
				// setting keyed by the device trigger.
				if (xx[38] == null) 
				{
					String extractValue = new UserInfoReader().extractValue(activity,"AUTHCOOKIE", devicetrigger);
					System.out.println("cookie==" + extractValue);
					if (extractValue != null) 
					{
						xx[38] = extractValue;
						System.out.println("COOKIE=" + xx[38]) ;
					}
				}
				curs.close();


				// Chooses which make's rows the buttons query reads. MARANTZ uses DENON rows. A
				// PIONEER receiver uses ONKYO rows when its core year is 2016 or later, which
				// includes the 9999 default for a missing core value. A core of "2015" keeps
				// PIONEER.
				if (xx[0].equals("MARANTZ"))  make ="DENON"; 
				if (xx[0].equals("PIONEER") && xx[2].equals("AVR") && dk2 >= 2016 )make ="ONKYO"; 


				// Makes sure the CEC flag is added to column 33 only once, even when several
				// commands start with "CEC".
				Boolean cectrue = false;
				String features = "";
				if (xx[32] != null)
				{
					// Builds extra OR terms for the button query. For example, "NET,HDMI" gives `
					// OR feature="NET" OR feature="HDMI"`, so rows for those features load along
					// with the CORE rows.
					String[] xx41 = xx[32].split(",");		
					for (int i2=0;i2<xx41.length;i2++)
					{
						features = features + " OR feature=\"" + xx41[i2] + "\"";
					}
				}

				// The row is published before the button query because the query and the flag
				// checks read this slot's type and flags from MyAV.devices.
				MyAV.devices[xxt] =xx;

				// Type is matched by prefix with LIKE and year by the core value. GROUP BY command
				// keeps one row per command name, and _id order fixes the button indices that
				// later code stores. make and the type are placed directly into the SQL text.
				curs = helper.getReadableDatabase().rawQuery("SELECT code,reply,command,feature,poll,repeat,type,replylogic,name,headers,formposts,protocol,port " +
						"FROM buttons " +
						"WHERE  " +
						"make='" + make + "' " +
						"AND type LIKE'" +MyAV.devices[xxt][2]+"%' " +
						"AND year<=" + dk2 + " " +
						"AND (feature='CORE' " +features + ") " +
						"GROUP BY command " +
						"ORDER BY _id ASC",null ) ;


				dk = curs.getCount();

				String db775 = "LIGHTWAVE==" + MyAV.devices[xxt][2] +" dk="+dk;
				System.out.println(db775);

				// buttonCount is a shared counter: the next free button index for this slot while
				// loading, and the number of loaded buttons afterwards.
				MyAV.buttonCount=0;
				if (dk > 0 )
				{

					if (curs != null )
					{
						curs.moveToFirst();
						String snone = curs.getString(curs.getColumnIndex("code"));

						// The first row is copied before the loop, with a backslash put in front
						// of its feature number. The flag and zone checks inside the loop apply
						// only to the rows after it.
						MyAV.buttons[xxt][0][MyAV.buttonCount]=snone;
						MyAV.buttons[xxt][1][MyAV.buttonCount]=curs.getString(1);
						MyAV.buttons[xxt][2][MyAV.buttonCount]=curs.getString(2);
						MyAV.buttons[xxt][3][MyAV.buttonCount]= "\\" +curs.getInt(3);
						MyAV.buttons[xxt][4][MyAV.buttonCount]= curs.getInt(4)+"";
						MyAV.buttons[xxt][5][MyAV.buttonCount]= curs.getInt(5)+"";
						MyAV.buttons[xxt][6][MyAV.buttonCount]= curs.getString(6);
						MyAV.buttons[xxt][7][MyAV.buttonCount]= curs.getString(7);
						MyAV.buttons[xxt][8][MyAV.buttonCount]=curs.getString(8);

						MyAV.buttons[xxt][10][MyAV.buttonCount]=curs.getString(9);
						MyAV.buttons[xxt][12][MyAV.buttonCount]=curs.getString(10);
						MyAV.buttons[xxt][13][MyAV.buttonCount]=curs.getString(11);
						MyAV.buttons[xxt][14][MyAV.buttonCount]=curs.getString(12);

						MyAV.buttonCount++;

						int irDevice = 0;
						while (curs.moveToNext() && curs != null)
						{
							// 3 and 4 are Cursor.FIELD_TYPE_STRING and FIELD_TYPE_BLOB. Blob codes
							// are decoded as ISO-8859-1, which maps each byte to exactly one char,
							// so binary codes keep their byte values.
							int column1 = curs.getType(0);
							if (column1 == 3){
								MyAV.buttons[xxt][0][MyAV.buttonCount]= curs.getString(0);
							}
							else if (column1 == 4) {
								byte[] q = curs.getBlob(0);
								String releasenotes = "";
								try 
								{
									releasenotes= new String(q, "ISO-8859-1");
								} 
								catch (UnsupportedEncodingException e2){e2.printStackTrace();}

								MyAV.buttons[xxt][0][MyAV.buttonCount]= releasenotes;
							}

							MyAV.buttons[xxt][1][MyAV.buttonCount]= curs.getString(1);
							MyAV.buttons[xxt][2][MyAV.buttonCount]= curs.getString(2);
							MyAV.buttons[xxt][3][MyAV.buttonCount]= curs.getInt(3) +"";
							MyAV.buttons[xxt][4][MyAV.buttonCount]= curs.getInt(4)+"";
							MyAV.buttons[xxt][5][MyAV.buttonCount]= curs.getInt(5)+"";
							MyAV.buttons[xxt][6][MyAV.buttonCount]= curs.getString(6);
							MyAV.buttons[xxt][7][MyAV.buttonCount]= curs.getString(7);
							MyAV.buttons[xxt][8][MyAV.buttonCount]=curs.getString(8);

							MyAV.buttons[xxt][10][MyAV.buttonCount]=curs.getString(9);
							MyAV.buttons[xxt][12][MyAV.buttonCount]=curs.getString(10);
							MyAV.buttons[xxt][13][MyAV.buttonCount]=curs.getString(11);
							MyAV.buttons[xxt][14][MyAV.buttonCount]=curs.getString(12);

							// Flag checks run only when the row has a command and column 33 is
							// set; this method sets column 33 to "". Flags are appended with a
							// trailing comma, for example "NAVPAD,TVVOLPAD,".
							if (MyAV.buttons != null && MyAV.devices != null && MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.devices[xxt][33] != null)
							{
								if (MyAV.buttons[xxt][2][MyAV.buttonCount] == null) break;
								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("CHSEND"))
								{
									// Column 21 keeps the CHSEND button index and column 20 keeps
									// its poll value.
									MyAV.devices[xxt][21]=MyAV.buttonCount+"";
									MyAV.devices[xxt][20]=MyAV.buttons[xxt][4][MyAV.buttonCount];
								}
								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && (MyAV.buttons[xxt][2][MyAV.buttonCount].equals("CURSORENTER")
								|| MyAV.buttons[xxt][2][MyAV.buttonCount].equals("CURSORRIGHT")) )
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "NAVPAD,";	
								}

								// The query matches type by prefix, so a row's type can be longer
								// than the device type. The PLAY/RED and number-key pads require
								// an exact type match.
								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && (MyAV.buttons[xxt][2][MyAV.buttonCount].equals("PLAY")
								|| MyAV.buttons[xxt][2][MyAV.buttonCount].equals("RED"))
								&& MyAV.buttons[xxt][6][MyAV.buttonCount].equals(MyAV.devices[xxt][2])
								)
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "TRANSPAD,";	
								}

								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && (MyAV.buttons[xxt][2][MyAV.buttonCount].equals("1")
										|| MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("2"))
										&& MyAV.buttons[xxt][6][MyAV.buttonCount] != null &&  MyAV.buttons[xxt][6][MyAV.buttonCount].equals(MyAV.devices[xxt][2]))
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "NUMBERPAD,";	
								}

								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("TVVOLUP"))
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "TVVOLPAD,";	
								}

								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("CHANNELUP"))
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "TVCHANPAD,";	
								}

								if (MyAV.buttons[xxt][7][MyAV.buttonCount] != null && MyAV.buttons[xxt][7][MyAV.buttonCount].equals("101"))
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "CUSTOMCOLS,";	
								}
								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("?TVVOLUME"))
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "TVVOLUME,";	
								}

								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].contains("APPLIST"))
								{
									MyAV.devices[xxt][33] = MyAV.devices[xxt][33] + "APPLIST,";	

									// The first APPLIST command seen while no channel database is
									// known turns channels on and persists CHANDBFOUND=1 in the
									// UserInfo preferences.
									if (MyAV.chanDbFound == 0 )
									{
										SharedPreferences myPreferences	= activity.getSharedPreferences("UserInfo", 0);
										SharedPreferences.Editor edx= myPreferences.edit();
										edx.putInt("CHANDBFOUND", 1);
										edx.commit();

										MyAV.chanDbFound = 1;MyAV.channelsEnabled=1;
										MyAV.devices[xxt][29] ="ALL";
									}
								}

								if (MyAV.buttons[xxt][7][MyAV.buttonCount] != null && MyAV.buttons[xxt][7][MyAV.buttonCount].equals("99"))
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "USESBOTBAR,";	
								}

								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("$GUI"))
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "$GUI,";	
								}

								if (cectrue == false && MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].startsWith("CEC"))
								{
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "CEC,";	
									cectrue = true;
								}
								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("?AUTHCODE") && MyAV.devices[xxt][38] != null)
								{
									// Puts the stored auth cookie into the "<authcookie>"
									// placeholder of the ?AUTHCODE command code.
									String bf2= MyAV.buttons[xxt][0][MyAV.buttonCount].replace("<authcookie>", MyAV.devices[xxt][38]);
									MyAV.buttons[xxt][0][MyAV.buttonCount]=bf2;
								}
								if (MyAV.buttons[xxt][0][MyAV.buttonCount] != null && MyAV.buttons[xxt][0][MyAV.buttonCount].contains("<wol>")) 
								{
									MyAV.hasWolCommands = true;
									// Finds this trigger in the wake-on-LAN list, either plain or
									// with a "START" prefix. If it is absent, the trigger is
									// stored at pfnum. If it sits at another index, the entry
									// moves to pfnum and the old index is set to null. For
									// example, a match at 3 with pfnum 1 leaves index 1 filled and
									// index 3 null.
									int seekindex = MyAV.wolCommands.indexOf(devicetrigger);
									if (seekindex  <0) 
									{
										seekindex  =	MyAV.wolCommands.indexOf("START"+devicetrigger);
									}

									if (seekindex < 0)
									{
										MyAV.wolCommands.set(pfnum,devicetrigger);
									}
									else if (seekindex != pfnum )
									{
										MyAV.wolCommands.set(pfnum,MyAV.wolCommands.get(seekindex));
										MyAV.wolCommands.set(seekindex, null);
									}

									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "WOLDEVICE,";	
								}

								if (MyAV.buttons[xxt][2][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("NETWORKSTANDBYON") )
								{
									// Column 40 keeps the stored NETWORKSTANDBY value, which is
									// still null on first use. A missing value is saved as "1",
									// and a value of "1" starts a ButtonCommandThread for this
									// button row.
									String  buc = new UserInfoReader().extractValue(activity, "NETWORKSTANDBY", devicetrigger);

									MyAV.devices[xxt][40] = buc;

									if (buc == null )
									{
										MyAV.saveDeviceSetting(activity, context, "NETWORKSTANDBY", devicetrigger, "1");
										buc = "1";
									}

									if (buc.equals("1"))
									{
										int holder = MyAV.buttonCount;
										new ButtonCommandThread(this,xxt, holder, activity, context).start();
									}
								}

								// Stays set for every later row once any command code contains
								// "IR--".
								if (irDevice == 0 && MyAV.buttons[xxt][0][MyAV.buttonCount] != null && MyAV.buttons[xxt][0][MyAV.buttonCount].contains("IR--"))
								{
									irDevice = 1;
								}

								// pick an IR blaster for this profile if none is set yet
								if (irDevice == 1)
								{
									MyAV.devices[xxt][45] = MyAV.powerOnDevices.get(pfnum);
									if (MyAV.devices[xxt][45] == null && MyAV.irMode == 2)
									{
										// The blaster is the first profile whose type is "^IRB",
										// coded by its make with KIR as the fallback, and stored
										// as TYPE!MAC!1. It is saved to powerOnDevices, so later
										// rows of this device find it non-null and skip the
										// search.
										int blasterIndex = MyAV.deviceTypes.indexOf("^IRB");
										if (blasterIndex >= 0)
										{
											String blasterType = MyAV.deviceMakes.get(blasterIndex).equals("GLOBALCACHE") ? "GBH" : "KIR";
											if (MyAV.deviceMakes.get(blasterIndex).equals("ORVIBO")) blasterType = "ORV";
											if (MyAV.deviceMakes.get(blasterIndex).equals("GEEKLINK")) blasterType = "GEE";
											if (MyAV.deviceMakes.get(blasterIndex).equals("BROADLINK")) blasterType = "BRL";
											String blasterTrigger = MyAV.deviceMacs.get(blasterIndex);
											MyAV.devices[xxt][45] = blasterType + "!" + blasterTrigger + "!1";
										}
										else if (MyAV.hasIrEmitter || MyAV.useIoBridge)
										{
											MyAV.devices[xxt][45] = "IOB!IOB!1";
										}
										MyAV.powerOnDevices.set(pfnum, MyAV.devices[xxt][45]);
									}
								}

								if (irDevice == 1 && MyAV.buttons[xxt][0][MyAV.buttonCount] != null && MyAV.buttons[xxt][2][MyAV.buttonCount].equals("PWON")
										&& MyAV.buttons[xxt][0][MyAV.buttonCount].contains("IR--"))
								{
									String powerCode;
									// A compound code joined by ",@" keeps the last part that
									// starts with "IR--". For example, "NET1,@IR--X" gives
									// "IR--X". When no part starts with "IR--", the power code is
									// an empty string.
									if (MyAV.buttons[xxt][0][MyAV.buttonCount].contains(",@"))
									{
										String[] codeParts = MyAV.buttons[xxt][0][MyAV.buttonCount].split(",@");
										powerCode = "";
										for (int cp = 0; cp < codeParts.length; cp++)
										{
											if (codeParts[cp].startsWith("IR--")) powerCode = codeParts[cp];
										}
									}
									else
									{
										powerCode = MyAV.buttons[xxt][0][MyAV.buttonCount];
									}
									MyAV.irAvailable = true;
									MyAV.irPowerOns.set(pfnum, powerCode);
									MyAV.devices[xxt][33]=MyAV.devices[xxt][33] + "IRONDEVICE,";
								}
							}

							if (!zoneset.equals("1") && MyAV.buttons[xxt][2][MyAV.buttonCount] != null)
							{
								// For a zone other than 1, the rows named ZONEnREPLACES,
								// ZONEnREPLACESREPLY, ZONEnREPLACESREGEX and ZONEnREPLACESLOGIC
								// fill columns 28, 29, 30 and 36. With zone "2", for example, the
								// code of the ZONE2REPLACES row goes into column 28.
								if (MyAV.buttons[xxt][2][MyAV.buttonCount].equals("ZONE" + zoneset + "REPLACES"))
								{
									MyAV.devices[xxt][28]=MyAV.buttons[xxt][0][MyAV.buttonCount]; 
								}
								if (MyAV.buttons[xxt][2][MyAV.buttonCount].equals("ZONE" + zoneset + "REPLACESREPLY")) 
								{
									MyAV.devices[xxt][29]=MyAV.buttons[xxt][0][MyAV.buttonCount]; 
								}

								if (MyAV.buttons[xxt][2][MyAV.buttonCount].equals("ZONE" + zoneset + "REPLACESREGEX")) 
								{
									MyAV.devices[xxt][30]=MyAV.buttons[xxt][0][MyAV.buttonCount]; 		
								}
								if (MyAV.buttons[xxt][2][MyAV.buttonCount].equals("ZONE" + zoneset + "REPLACESLOGIC")) 
								{
									MyAV.devices[xxt][36]=MyAV.buttons[xxt][0][MyAV.buttonCount]; 		
								}
							}
							MyAV.buttonCount++;
						}
					}
				}
				curs.close();

				if (MyAV.devices[xxt][2] != null && MyAV.devices[xxt][2].equals("!LIGHTS"))
				{
					if (GlobalState.channelRows == null)
					{
						// Lighting settings are synced only while GlobalState.channelRows is still
						// null; Philips Hue models also get their lights loaded for this slot.
						new SettingsSync(activity, "lightingsettings", false);
					}
					if (MyAV.devices[xxt][1].startsWith("PHILIPSHUE"))
					{
						new HueLightLoader(activity, context, xxt);
					}
				}

				// clear buttons left over from the previous device in this slot
				for (int row = MyAV.buttonCount; row < 400; row++)
				{
					// Only columns 0 to 8 are cleared. That is enough for the later scans, which
					// stop at the first null command in column 2.
					for (int col = 0; col < 9; col++)
					{
						MyAV.buttons[xxt][col][row] = null;
					}
				}

				// These globals keep the slot of the most recently set-up TV and projector.
				if (MyAV.devices[xxt][2].equals("TV")) MyAV.tvDevice = xxt;
				if (MyAV.devices[xxt][2].equals("!PROJECTOR")) MyAV.projectorDevice = xxt;

				if (MyAV.devices[xxt][2].equals("AVR"))
				{
					// The receiver's volume base is the first volscale part, so "0,98" gives "0";
					// with no volscale it is "0".
					if (MyAV.devices[xxt][14] != null)
					{
						if (MyAV.devices[xxt][14].contains(","))
						{
							String[] volParts = MyAV.devices[xxt][14].split(",");
							MyAV.volumes[2] = volParts[0];
						}
						else
						{
							MyAV.volumes[2] = MyAV.devices[xxt][14];
						}
					}
					else
					{
						MyAV.volumes[2] = "0";
					}
					// Room for 10 sound modes. Further modes are not stored.
					MyAV.soundModes = new String[10][7];
					String inputList = MyAV.devices[xxt][9];
					InputStore inputStore = new InputStore();
					// Inputs saved for this model decide the path: with none, the list is parsed
					// from column 9; otherwise the saved rows are re-linked to this load's button
					// indices.
					inputStore.initialize();
					new InputStore2().loadInputs(activity, context, modname);
					int storedInputs = inputStore.size();
					// With no stored inputs, the input list is parsed as "NAME!COMMAND;…". An
					// entry without "!" is skipped. The last button whose command matches, plainly or
					// in brackets, wins.
					if (storedInputs <= 0)
					{
						String[] inputEntries = inputList.split(";");
						for (String inputEntry : inputEntries)
						{
							String[] inputParts = inputEntry.split("!");
							// An entry with no button match still gets added, with empty code and
							// reply and button index -1.
							if (inputParts.length < 2) continue;
							String inputName = inputParts[0];
							String inputCommand = inputParts[1];
							String inputCode = "";
							String inputReply = "";
							int buttonIndex = -1;
							for (int bi = 0; bi < 400; bi++)
							{
								if (MyAV.buttons[xxt][2][bi] == null) break;
								if (MyAV.buttons[xxt][2][bi].equals(inputParts[1]) || inputParts[1].equals("[" + MyAV.buttons[xxt][2][bi] + "]"))
								{
									inputCode = MyAV.buttons[xxt][0][bi];
									inputReply = MyAV.buttons[xxt][1][bi];
									buttonIndex = bi;
								}
							}
							inputStore.addInput(999, inputName, "", "", "", inputCode, inputReply, -1, -1, -1, buttonIndex, -1, inputCommand, "", "", "", "");
						}
					}
					else
					{
						// Saved rows keep their order. Columns 4, 5 and 9 are refreshed from the
						// matching button. Rows whose command is null or "NOAVR-999" get button
						// index "999".
						MyAV.devices[xxt][9] = "REARRANGED";
						for (int ri = 0; ri < storedInputs; ri++)
						{
							List row = inputStore.getDetails(ri);
							String inputCommand = (String) row.get(11);
							if (inputCommand != null && !inputCommand.equals("NOAVR-999"))
							{
								for (int bi = 0; bi < 400; bi++)
								{
									if (MyAV.buttons[xxt][2][bi] == null) break;
									if (MyAV.buttons[xxt][2][bi].equals(inputCommand) || inputCommand.equals("[" + MyAV.buttons[xxt][2][bi] + "]"))
									{
										row.set(4, MyAV.buttons[xxt][0][bi]);
										row.set(5, MyAV.buttons[xxt][1][bi]);
										row.set(9, "" + bi);
									}
								}
							}
							else
							{
								row.set(9, "999");
							}
							inputStore.updateInput(ri, row);
						}
					}

					if (!MyAV.devices[xxt][32].contains("NOMODES"))
					{
						int modeCount = 0;
						for (int bi = 0; bi < 400; bi++)
						{
							if (MyAV.buttons[xxt][2][bi] == null) break;
							// Every command containing "!" becomes a sound mode, in button order,
							// up to the array's ten rows. A null reply is stored as "NULLED" and
							// column 5 holds the button index.
							if (MyAV.buttons[xxt][2][bi].contains("!") && modeCount < MyAV.soundModes.length)
							{
								MyAV.soundModes[modeCount][0] = MyAV.buttons[xxt][2][bi];
								MyAV.soundModes[modeCount][1] = MyAV.buttons[xxt][0][bi];
								if (MyAV.buttons[xxt][1][bi] == null) MyAV.soundModes[modeCount][2] = "NULLED";
								else MyAV.soundModes[modeCount][2] = MyAV.buttons[xxt][1][bi];
								MyAV.soundModes[modeCount][3] = MyAV.buttons[xxt][8][bi];
								MyAV.soundModes[modeCount][5] = "" + bi;
								modeCount++;
							}
						}
					}
					MyAV.mainDevice = xxt;
				}
				else if (MyAV.devices[xxt][2] != null && !MyAV.devices[xxt][2].startsWith("^") && MyAV.mainDevice == 999)
				{
					// without a receiver the device itself is listed as an input
					InputStore inputStore = new InputStore();
					// A null trigger is stored as an empty string. The input command takes the
					// form "NOAVR-" plus the slot, which the rearranged-inputs path checks for.
					String trigger = MyAV.devices[xxt][31];
					String safeTrigger = trigger == null ? "" : trigger;
					inputStore.addInput(999, MyAV.devices[xxt][2], MyAV.devices[xxt][1], MyAV.devices[xxt][2], safeTrigger, "", "", xxt, -1, xxt, 999, -1, "NOAVR-" + xxt, "", "", "", "");
				}

				// Rebuilds this slot's query list from the start. Each command containing "?" is
				// owned by the last slot whose type equals the row's type. When no slot matches,
				// the owner from the previous command, or slot 0 at first, carries over.
				MyAV.questionCount = 0;
				int ownerDevice = 0;
				for (int bi = 0; bi < MyAV.buttonCount; bi++)
				{
					String command = MyAV.buttons[xxt][2][bi];
					if (command != null && command.contains("?"))
					{
						for (int di = 0; di < 20; di++)
						{
							if (MyAV.devices[di][2] != null && MyAV.devices[di][2].equals(MyAV.buttons[xxt][6][bi])) ownerDevice = di;
						}
						// Power, auth, trigger, heartbeat, mute, input, volume, mode and
						// audio/video info queries get poll "0"; other queries get "1". For
						// example, "?POWER" gives "0". "?TVVOLUME" gives "1" only when a main
						// receiver exists.
						String poll = !command.contains("?POWER") && !command.contains("?AUTHTOKEN") && !command.contains("?TRIGGER")
								&& !command.contains("?HEARTBEAT") && !command.equals("?MUTE") && !command.equals("?INPUT")
								&& (!command.equals("?TVVOLUME") || MyAV.mainDevice != 999) && !command.equals("?VOL")
								&& !(command.equals("?MODE") || command.equals("?AUDIOINFO") || command.equals("?VIDEOINFO")
								|| command.startsWith("?AUTH")) ? "1" : "0";
						addCommandsForCommand(MyAV.buttons[xxt][2][bi], ownerDevice, poll, xxt);
					}
				}
			}
			else
			{
				// Without a product row the slot keeps its cleared state, and the method still
				// goes on to the connection step for it.
				curs.close();
				temp = previousUrl;
			}
			helper.close();
			MyAV.lastMessage = "" ;


			// Resets column 5 to "0" on the query rows of the first receiver slot found, stopping
			// at the first row with no column 3.
			for (int db1=0;db1<20;db1++)
			{
				if (MyAV.devices[db1][2] != null && MyAV.devices[db1][2].equals("AVR"))
				{
					for (int db2=0;db2<200;db2++)
					{
						if (MyAV.entries[db1][db2][3]==null)break;
						MyAV.entries[db1][db2][5] = "0";
					}
					break;
				}
			}


			if (MyAV.devices[xxt][2] != null && !MyAV.devices[xxt][2].startsWith("^"))	
			{
				// A non-receiver device joins an existing receiver through DeviceAssigner.
				// Receivers, and any device while no receiver exists, take the layout path below.
				if (!MyAV.devices[xxt][2].equals("AVR") && MyAV.mainDevice != 999)
				{
					new DeviceAssigner().assignDevices(activity, context, xxt);
				}
				else
				{
					boolean runloadmacrofav;

					if (MyAV.mainDevice == 999)
					{
						String pendingTrigger;
						// With no receiver, the post-install task runs on the UI thread and the
						// layout refresh is skipped, but only when a device was already matched
						// and this trigger differs from the last device MAC. Otherwise a trigger
						// equal to that MAC marks the match for later calls.
						if (MyAV.pendingDeviceMatched && (pendingTrigger = MyAV.lastDeviceMac) != null && !pendingTrigger.equals(MyAV.devices[xxt][31]))
						{
							activity.runOnUiThread(new PostInstallTask(this, activity, context, xxt));
							runloadmacrofav = false;
						}
						else
						{
							if (MyAV.lastDeviceMac != null && MyAV.devices[xxt][31] != null && MyAV.lastDeviceMac.equals(MyAV.devices[xxt][31]))
							{
								MyAV.pendingDeviceMatched=true;
							}
							runloadmacrofav = true;
						}
					}
					else
					{
						runloadmacrofav = true;
					}

					if (MyAV.devices[xxt][2].equals("AVR"))
					{
						MyAV.mainDevice=xxt;
						runloadmacrofav=true;
					}

					if (runloadmacrofav)
					{
						MyAV.currentLayout = xxt;
						activity.runOnUiThread(new AvrRefreshTask(this,0 ,activity, context, xxt,xxt));
					}
				}
			}


			String connectionType = MyAV.devices[xxt][55];
			// The regular socket connection is skipped when the port starts with ":" or the
			// protocol starts with "HTTP". In that case only the first query row is flagged and a
			// response buffer is made, when a buffer size is set.
			String sattype1 = MyAV.devices[xxt][4];
			boolean skipRegularConnection = false;
			if (sattype1 != null && sattype1.startsWith(":") ) 
			{
				skipRegularConnection = true;
			}
			if (connectionType != null && connectionType.startsWith("HTTP") )
			{
				skipRegularConnection = true;
			}

			if (!skipRegularConnection) 
			{
				if (connectionType != null)
				{
					new ConnectLauncher();
					ConnectLauncher.connect(activity, context, xxt, connectionType, 0, MyAV.devices[xxt][4]);
				}
				else
				{
					MyAV.connect(activity,context,xxt);
				}
			}
			else if (MyAV.devices[xxt][15] != null )
			{
				MyAV.entries[xxt][0][11] = "1";
				int bufsize =Integer.parseInt(MyAV.devices[xxt][15]);
				// The buffer gets 10% plus 100 chars of headroom: a size of 1000 gives 1000 + 100
				// + 100 = 1200.
				bufsize = bufsize +(int)( bufsize*.1)+100;
				GlobalState.responseBuffers[xxt] = new StringBuilder(bufsize);
				GlobalState.responseBuffers[xxt].ensureCapacity(bufsize);
			}

			// Leaves the counter at 11, which the next call lowers back to 9 before its check.
			GlobalState.counter = 11;
			MyAV.connectStatus="";

			if (MyAV.firstInAll)
			{
				// Help popups appear only when this slot is the main device. Screens scaled below
				// 1.0 get the variant that asks for landscape mode, and the portrait and IR hints
				// show once each, guarded by their shared flags.
				if (MyAV.mainDevice == xxt )
				{
					String help1 = "To change inputs on your " + MyAV.devices[xxt][1] +", please use the slider at the bottom"
							+"<br>To rearrange inputs, please long click and drag them"
							+"<br>To go back to your "+ MyAV.devices[xxt][1] +"'s controls click your Android device's back button"
							+"<br>You can change sound modes the same way, but by dragging up"
							+"<br> This message only shows on first install"
							;

					if (MyAV.screenScale < 1.0)	 	
					{
						String help2 = "To change inputs on your " + MyAV.devices[xxt][1] +", please use the slider at the bottom"
								+"<br>To rearrange inputs, please long click and drag them (please change to landscape mode to do this)"
								+"<br>To go back to your "+ MyAV.devices[xxt][1] +"'s controls click your Android device's back button"
								+"<br>You can change sound modes the same way, but by dragging up"
								+"<br> This message only shows on first install"
								;
						new AlertPopup().show(activity,context, "How to change inputs", help2, .88, 1.0, 240,"instruct3-0.85-0.30",0xfffaf2f2,15000);
					}
					else	new AlertPopup().show(activity,context, "How to change inputs", help1, .88, 1.0, 240,"instruct1-0.85-0.30",0xfffaf2f2,15000);

					if (MyAV.portraitHintShown == false  && MyAV.screenHeightMm < 70)
					{
						help1 = "You can change to a portrait/vertical view by using the settings cog>advanced settings>display settings<br>Select \"Auto\" for automatic rotation depending how you're holding your phone"
								+"<br>Select portrait/vertical or landscape/horizontal to fix MyAV in this view"
								+"<br>Some features are not available in portrait/vertical mode"
								+"<br> This message only shows on first install"
								;

						new AlertPopup().show(activity,context, "Smaller screen/phone dectected", help1, .88, 1.0, 240,null, 0xffc0ffc0,70000);

						MyAV.portraitHintShown = true;
					}

					if (MyAV.irMode == 2 && !MyAV.irHintShown)
					{
						String phoneortablet = " tablet";
						if (MyAV.screenHeightMm < 70)  phoneortablet= " phone";

						help1 = "Your " + MyAV.deviceBrand +" " + MyAV.deviceName +phoneortablet +" has IR (infrared) on-board, just like a normal TV remote"
								+"<br>The IR emitter/blaster on a phone is normally at the top of the device"
								+"<br>"+"Settings cog>Advanced settings>General>Manually Add IR device."
								+"<br>"+"Here you you will find a selection of different brands and devices"
								+"<br>"+ "Please email info@devices.example if you would like to help us add new devices"
								+"<br> This message only shows on first install"
								;
						new AlertPopup().show(activity,context, "IR Blaster found", help1, .88, 1.0, 240,null, 0xffddffff,35000);
						MyAV.irHintShown= true;
					}
				}
			}

			previousUrl  = temp;
		}

		return db9952;
	}

	 	/**
	 	 * Appends one query row to the slot's entries for every loaded button whose command equals
	 	 * holdcmd, writing at questionCount and advancing it. Rows stay contiguous because column
	 	 * 7 is always set, as type plus command, and the wipe loop stops at the first null there.
	 	 * Column 3 holds the owner slot, 4 the poll flag and 14 the button index. The caller must
	 	 * reset questionCount before rebuilding.
	 	 */
	 	protected void addCommandsForCommand(String holdcmd, int key1,String poll, int xxt )
	 		 {
	 		 	
	 	      	for (int db=0;db<400;db++) 
	 	  		{
	 	      		if (MyAV.buttons[xxt][2][db] == null) break;
	 	      		
	 	      		if (MyAV.buttons[xxt][2][db].equals(holdcmd))
	 	  			{
	 	      			MyAV.entries[xxt][MyAV.questionCount][0]=MyAV.buttons[xxt][0][db];
	 	      			MyAV.entries[xxt][MyAV.questionCount][1]=MyAV.buttons[xxt][1][db];
	 	      			MyAV.entries[xxt][MyAV.questionCount][2]= MyAV.buttons[xxt][4][db];
	 	      			MyAV.entries[xxt][MyAV.questionCount][3]= key1+"";
	 	      			MyAV.entries[xxt][MyAV.questionCount][4]=poll;
	 	      			MyAV.entries[xxt][MyAV.questionCount][5]="0"; 

	 	      			MyAV.entries[xxt][MyAV.questionCount][7]=MyAV.buttons[xxt][6][db]+holdcmd;
	 	      			
	 	      			MyAV.entries[xxt][MyAV.questionCount][8]=MyAV.buttons[xxt][7][db];	
	 	      			MyAV.entries[xxt][MyAV.questionCount][9]= xxt + "";
	 	      			MyAV.entries[xxt][MyAV.questionCount][10]= MyAV.buttons[xxt][6][db];
	 	      			MyAV.entries[xxt][MyAV.questionCount][12]=MyAV.buttons[xxt][5][db];
	 	      			MyAV.entries[xxt][MyAV.questionCount][13]="";
	 	      			MyAV.entries[xxt][MyAV.questionCount][14]= db + "";
	 	      			MyAV.entries[xxt][MyAV.questionCount][16]= MyAV.buttons[xxt][5][db];

	 	      			MyAV.questionCount++;
	 	  			}
	 	  		}
	 		 }
}

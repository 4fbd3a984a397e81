package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.pairing2.SessionState;
import com.ixveren.myav.settings.RegexMatcher;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Fills tag placeholders in a command template from the device, command and level tables, in a
 * fixed order; later steps see the output of earlier ones, so reordering changes results.
 */
public class CommandFormatter {

	public CommandFormatter() {
	}
 
	public String buildCommand(Activity activity, Context context,int deviceIndex,int buttonIndex,String command, boolean newProtocol,boolean newCommand) {

		//put the device's control url in place of <controlurl>
		if (newProtocol)
			command = command.replace("<controlurl>",MyAV.devices[deviceIndex][51]);
			
		
//get the command from the commandTable and replace the <code> in the commandstring with the stored one.
		if (buttonIndex < 999)
			if (!(MyAV.buttons[deviceIndex][0][buttonIndex] == null))
				command = command.replace("<code>",MyAV.buttons[deviceIndex][0][buttonIndex]);

		
		//so here we calculate what the next level should be, and rebuild the command around it
		if (command.contains("<level>") && (buttonIndex < 999)){
			// The level entry is matched by this button's type with any DOWN suffix removed, so
			// the UP and DOWN buttons share one level row.
			String devValue = MyAV.buttons[deviceIndex][2][buttonIndex].replace("DOWN","");
			for (int i=0;i < 100;i++){
				if (MyAV.entries[deviceIndex][i][0] == null){
					break;
				}
				else{
					if (MyAV.entries[deviceIndex][i][7].endsWith("?"+devValue)){
						// The stored code must hold at least four <level>-separated parts: prefix,
						// step, fallback level, suffix; fewer throws
						// ArrayIndexOutOfBoundsException.
						String commandParts[] = MyAV.buttons[deviceIndex][0][buttonIndex].split("<level>");
						int currentLev = 0;
						// A reported level in column 13 wins over the fallback level stored in the
						// code itself.
						if (MyAV.entries[deviceIndex][i][13] != null && MyAV.entries[deviceIndex][i][13].length() > 0)
							currentLev = Integer.parseInt(MyAV.entries[deviceIndex][i][13]);
						else 
							currentLev = Integer.parseInt(commandParts[2]);
						// Example: current level 30 with step 5 gives 35; a negative step moves
						// down.
						int nextLevel = currentLev + Integer.parseInt(commandParts[1]);
						// The whole command is rebuilt from the device prefix and suffix, so
						// earlier replacements in it are discarded.
						command = MyAV.devices[deviceIndex][5] + commandParts[0] + nextLevel + commandParts [3] +  MyAV.devices[deviceIndex][6];
						break;
					}
				}
			}
		}


		//step the level up or down and clamp it to the limit given in the command
		if (command.contains("\u00AC%") && (deviceIndex < 20) && (buttonIndex < 400)){
			// Expects "prefix¬%step,limit¬%suffix"; the limit is a floor for DOWN buttons and a
			// ceiling otherwise.
			String commandParts[] = command.split("\u00AC%");
			String devValue[] = commandParts[1].split(",");
			int nextLevel = 0;
			if (MyAV.buttons[deviceIndex][11][buttonIndex] != null){
				int lastlevel = Integer.parseInt(devValue[1]);
				if (MyAV.buttons[deviceIndex][2][buttonIndex].endsWith("DOWN")){
					// Example: stored level 40, step 5, floor 10 gives 35; stored 12 gives 10
					// after the floor.
					nextLevel = Integer.parseInt(MyAV.buttons[deviceIndex][11][buttonIndex]) -  Integer.parseInt(devValue[0]);
					if (nextLevel < lastlevel){
						nextLevel = lastlevel ;
					}
					// The new level is also written to the neighbouring button, so the UP button
					// sits just after its DOWN partner; buttonIndex 0 or 399 here would go out of
					// bounds.
					MyAV.buttons[deviceIndex][11][buttonIndex -1] = "" + nextLevel;
				}
				else {
					int last = Integer.parseInt(MyAV.buttons[deviceIndex][11][buttonIndex]);
					nextLevel = last + Integer.parseInt(devValue[0]);
					if (nextLevel > lastlevel ){
						nextLevel = lastlevel;
					}
					MyAV.buttons[deviceIndex][11][buttonIndex +1] = "" + nextLevel;
				}

			}
			else {
				MyAV.buttons[deviceIndex][11][buttonIndex] = "50";
				nextLevel = 50;
			}
			// With no stored level the result is the default 50 set just above.
			MyAV.buttons[deviceIndex][11][buttonIndex] = "" + nextLevel;
			command = commandParts[0] + nextLevel + commandParts[2];
		}
			

        //replace cookie if present
		if (MyAV.devices[deviceIndex][38] != null)
			command = command.replace("<cookie>", MyAV.devices[deviceIndex][38]);

        //replace token if present
		if (MyAV.devices[deviceIndex][54] != null)
			command = command.replace("<token>", MyAV.devices[deviceIndex][54]);
		
        //replace token1-9 if present
		for (int addToken = 61;addToken<70;addToken++){
			if (MyAV.devices[deviceIndex][addToken] != null){
				command = command.replace("<token"+(addToken-60)+">", MyAV.devices[deviceIndex][addToken]);
			}	
		}		
		
		//replace serialnumber if present
		if (MyAV.devices[deviceIndex][50] != null)
			command = command.replace("<serialnumber>", MyAV.devices[deviceIndex][50]);

        //replace uuuid if present
		if (MyAV.devices[deviceIndex][23] != null)
			command = command.replace("<uuuid>", MyAV.devices[deviceIndex][23]);

        //replace authcid if present
		if (MyAV.authCid != null)
			command = command.replace("<authcid>", MyAV.authCid);
    
        //replace deviceuuid if present        
		if (command != null && command.contains("<deviceuuid") && MyAV.deviceMac != null && command.contains("<deviceuuidhx>")) {
			String myId = MyAV.deviceUuid;
			int len = myId.length();
			String res = "";
			for (int i = 0; i < len; i++) {
				// Each char becomes two hex digits, comma separated: "AB" gives "41,42".
				res = res + String.format("%02x", (int) myId.charAt(i));
				if (i < len - 1) {
					res = res + ",";
				}
			}
			command = command.replace("<deviceuuidhx>", res);
		} 
			
				
        //replace deviceserial if present        
		if (command != null && command.contains("<deviceserial")) {
			String myId = MyAV.deviceSerial;
			// Serials longer than ten chars are cut to nine; exactly ten stay whole.
			if (myId.length() > 10) {
				myId = myId.substring(0, 9);
			}
			if (command != null && MyAV.deviceMac != null && command.contains("<deviceserialhx>")) {
				int len = myId.length();
				String res = "";
				for (int i = 0; i < len; i++) {
					res = res + String.format("%02x", (int) myId.charAt(i));
					if (i < len - 1) {
						res = res + ",";
					}
				}
				command = command.replace("<deviceserialhx>", res);
			} else {
				command = command.replace("<deviceserial>", myId);
			}
		} 
			
		
        //replace devicemac if present        
		if (command != null && MyAV.deviceMac != null
				&& command.contains("<devicemac")) {
			// The MAC is upper-cased before the hex form, so hex output uses the upper-case char
			// codes.
			String mac = MyAV.deviceMac.toUpperCase(Locale.US);
				
			if (command != null && MyAV.deviceMac != null && command.contains("<devicemachx>")) {
				int len = mac.length();
				String res = "";
				for (int i = 0; i < len; i++) {
					res = res + String.format("%02x", (int) mac.charAt(i));
					if (i < len - 1) {
						res = res + ",";
					}
				}
				command = command.replace("<devicemachx>", res);
			} else {
				// The plain and colon-free forms are only filled when no hex tag is present.
				String myIdN = mac.replace(":", ""); 
				command = command.replace("<devicemac>", mac).replace(
					"<devicemacm>", myIdN);
			}
		}

       //replace macm if present 
		if (MyAV.devices[deviceIndex][31] != null){
			command = command.replace("<macm>", MyAV.devices[deviceIndex][31].replace(":","")); 
		}
       //replace controlip if present 
		if (MyAV.devices[deviceIndex][3] != null)
			command = command.replace("<controlip>", MyAV.devices[deviceIndex][3]);


        //replace msgid if present        
		if (command != null && command.contains("<msgid")) {
			int iMsgId = 0;
			if (MyAV.devices[deviceIndex][53] != null)
				iMsgId = Integer
						.parseInt(MyAV.devices[deviceIndex][53]);
			// With <msgid10> the counter goes 0 to 10 and then restarts at 0 on the next use.
			if (command.contains("<msgid10>")){
				command = command.replace("<msgid10>", "" + iMsgId);
				if (iMsgId == 10)
					iMsgId = 0;
			}
			if (command.contains("<msgid>"))
				command = command.replace("<msgid>", "" + iMsgId);
			if (command.contains("<msgidhex>")) {
				// Counters above 255 restart at 0 so the hex form stays at most two digits.
				if (iMsgId > 255) {
					iMsgId = 0;
				}
				command = command.replaceFirst("<msgidhex>", "" + Integer.toHexString(iMsgId));
			}

			iMsgId++;

			// The counter is stored back so the next command gets the next id.
			MyAV.devices[deviceIndex][53] = "" + iMsgId;
		}

		
		//replace @Z@ for AVR protocol, to include some other string if necessary
		if (!(MyAV.devices[deviceIndex][2] == null) && MyAV.devices[deviceIndex][2].equals("AVR") && (!(MyAV.devices[deviceIndex][26] == null)) && (!(MyAV.devices[deviceIndex][26].equals("1"))))
		{
						
			if (!(MyAV.devices[deviceIndex][28] == null)){
				// Column 28 holds "from!to" pairs separated by "%@"; a pair without "!" throws.
				String multis[] = MyAV.devices[deviceIndex][28].split("%@");
				for (int i = 0; i < multis.length;i++){
					String innerMulti[] =  multis[i].split("!");
					command = command.replace(innerMulti[0], innerMulti[1]);					
				}

			}

			command = command.replace("@Z@", "");	
		}
		else
			command = command.replace("@Z@", "");

		//the command before the tags below are resolved, used for the SMPLD check
		String baseCommand = command;
     
		
		// Model length plus 20 is emitted as a single char in place of SMPMN, even when no model
		// name is present.
		int modelLen = 0;
		//replace modelname 
		if (command.contains("<modelname>")){
			modelLen = MyAV.devices[deviceIndex][1].length();
			command = command.replace("<modelname>", MyAV.devices[deviceIndex][1]);
		}
		
		
		//Replacing SMP commands length
		modelLen += 20;
		command = command.replace("SMPMN", ""+(char)(modelLen));
		
		
		//replace deviceip
		command = command.replace("<deviceip>", MyAV.localIp);
		
		
		//replace androidid
		command = command.replace("<androidid>", MyAV.deviceId);		
		
		
		//turn ;Dc<number>; parts into the char with that code
		if (command.contains(";Dc")) {			
			// Splitting on ";" also drops every ordinary semicolon in the command, not only those
			// around Dc codes.
			String arr1[] = command.split(";");
			String replCmd = "";
			for (int i = 0; i < arr1.length; i++) {
				if (arr1[i].contains("Dc")) {
					// Example: ";Dc13;" becomes the char with code 13.
					replCmd += (char)(Integer.valueOf(arr1[i].replace("Dc","").replace(";","")).intValue());
				}
				else{
					replCmd += arr1[i];
				}
			}
			
			command = replCmd.replace(";Dc", "").replace(";", "");
		}
		
		
	    
		//this is for samsung duid
		    if (GlobalState.userName != null){
		    	command = command.replace("<samsungduid>", GlobalState.userName);
		    	//and for the pairingId
		    	if (GlobalState.serverAddress != null){
		    		command = command.replace("<samsungpairingId>", GlobalState.serverAddress);
		    	}
		    }
		    
		
		   while(command.contains("%samencrypt%") && command.contains("%/samencrypt%")) {
				// Loops until no encrypt markers remain; if encryption returns null the same text
				// stays and the loop stops.
				String match = new RegexMatcher().findMatch("(?<=%samencrypt%)(.*?(?=(%/samencrypt%)))", command);
				SessionState sessionState = new SessionState();
				String encrypted = sessionState.encrypt(match);	
				if (encrypted != null)
				    command = command.replace("%samencrypt%" + match + "%/samencrypt%", encrypted);
				else
					break;
			}
		   
		   
		    //transform into base64 if string contains
		    while(command.contains("%b64%") && command.contains("%/b64%")) {
				String match = new RegexMatcher().findMatch("(?<=%b64%)(.*?(?=(%/b64%)))", command);
				String base64;
				try {
					// Base64.DEFAULT adds a trailing newline to the encoded text.
					base64 = Base64.encodeToString(match.getBytes("UTF-8"),Base64.DEFAULT);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					base64 = "";
				}
				command = command.replace("%b64%" + match + "%/b64%", base64);

			}		    
		    
		    
		
		  //transform into base64 if string contains but with length in the beginning
		    while(command.contains("%b64l%") && command.contains("%/b64l%")) {
				String match = new RegexMatcher().findMatch("(?<=%b64l%)(.*?(?=(%/b64l%)))", command);
				String base64;
				try {
					base64 = Base64.encodeToString(match.getBytes("UTF-8"),Base64.DEFAULT);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					base64 = "";
				}
				// The encoded length is emitted as one char ahead of a zero char from the
				// recursive call.
				String leng = ""+(char)base64.length();
				command = command.replace("%b64l%" + match + "%/b64l%", leng+buildCommand(activity, context,deviceIndex,buttonIndex,";Dc00;", newProtocol,newCommand)+base64);
			}
		  
			//replace SMPLD with the char length, minus one, of what follows it
			if (baseCommand.contains("SMPLD")){
				//We will make an assumption that SMPLD sequence will be the last thing in the command, so it's neatly found
				if (baseCommand.contains("%b64l%") && baseCommand.contains("%/b64l%")){
					// SMPLD becomes a char holding the length of everything after it, minus one.
					command = command.replace("SMPLD",""+(char)(command.substring(command.lastIndexOf("SMPLD")+5).length()-1));
				}
			}		  
		    
		    
			if (command != null && command.contains("<len")) {
				
				// Loops while a length tag remains; "len" text outside a length tag is left as it
				// is.
				while (command.contains("<len-") || command.contains("<lenhx") || command.contains("<lenmhx")){
					if (command.contains("<lenmhx") ){
						command  = command.replaceFirst("<lenmhxresult>",""+(char)(new RegexMatcher().findMatch("(?<=<lenmhx>)(.*?(?=</lenmhx>))", command).length())).replaceFirst("<lenmhx>", "").replaceFirst("</lenmhx>", "");
						System.out.println("ISHEX==mhx==" + command);
					}

					else{
						boolean ishex = false;
						boolean ishexx = false;

						String init = "<len-";
						if (command.contains("<lenhx")){
							if (command.contains("<lenhxx")){
								ishexx=true;
								init = "<lenhxx-";
							} else {
								ishex=true;
								init = "<lenhx-";
							}
							}

						// The tag form is <len-N>, where N is subtracted from the measured length
						// of the command without the tag.
						String get = command.split(init)[1];
						String parts[] = get.split(">");
						int len = Integer.parseInt(parts[0]);
						init = init + parts[0] +">";
						String check = command.replaceFirst(init, "");
						if (!ishex && !ishexx){
							//here we find len for plain text and set it in <>
							command = command.replaceFirst(init,
									"" + (check.length() - len));
						}
						if (ishex){
							//here the length is set as a single char
							command = command.replaceFirst(init,
									"" + (char) (check.length() - len));
						}
						if (ishexx){
							//here the length is set as two hex digits, counting comma separated hex bytes
							command = command.replaceFirst(init,
									String.format("%02x",((int) ((check.length()-2)/3)-len)));
						}
					}
				}
			}	    
		
		return command;
	}
	
}

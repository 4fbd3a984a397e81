package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.TemplateResolver;
import com.ixveren.myav.cert.TcpSslSender;
import com.ixveren.myav.http.HttpGetClient;
import com.ixveren.myav.http.HttpPostClient;
import com.ixveren.myav.socket.SecureSocketConnector;
import com.ixveren.myav.socket.SocketManager;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one button press off the UI thread. It picks protocol, headers, body and payload from
 * either the button's own primary columns or the device's secondary columns, then sends each
 * ",@"-separated command in order.
 */
class CommandThread2 extends Thread {
	final View view;
	final Context context;
	final int deviceIndex;
	final int buttonIndex;
	final String commandOverride;
	final Activity activity;
	final RemoteCommand state;

	CommandThread2(RemoteCommand state, int deviceIndex, int buttonIndex, String commandOverride, Activity activity, Context context, View view) {
		this.state=state;
		this.deviceIndex=deviceIndex;
		this.buttonIndex=buttonIndex;
		this.commandOverride=commandOverride;
		this.activity=activity;
		this.context=context;
		this.view=view;
	}
	
	@Override
	public void run() {
		Boolean primaryCommandFound=false;
		InetAddress ipaddress = null;
		try {
			// An unresolved host only prints the trace and leaves ipaddress null, which is then
			// passed on to the UDP sender as is.
			ipaddress = InetAddress.getByName(MyAV.devices[deviceIndex][3]);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		//Look for a primary command (C1)
		if ((buttonIndex<999) && (MyAV.buttons[deviceIndex][13][buttonIndex]!=null)) {
			state.protocol=MyAV.buttons[deviceIndex][13][buttonIndex];
			primaryCommandFound=true;
		} else {
			state.protocol=MyAV.devices[deviceIndex][55];
		}
		
		//If we found a primary command, then set up the following variable based on it. Otherwise, use secondary stuff (C2)
		if (primaryCommandFound==true) {
			state.headers=MyAV.buttons[deviceIndex][10][buttonIndex];
			state.body=MyAV.buttons[deviceIndex][14][buttonIndex]; //14 is primary, 4 is secondary
			if (commandOverride!=null) { 
				state.payload=commandOverride;
			} else {
				state.payload=MyAV.buttons[deviceIndex][0][buttonIndex]; //Command - column 0 of the button data
			}
		} else {
			state.body=MyAV.devices[deviceIndex][4];
			state.headers=MyAV.devices[deviceIndex][16];
			if (commandOverride!=null) { 
				state.payload=commandOverride;
			} else {
				// Without a primary command, the button's command is wrapped in the device prefix
				// (column 5) and postfix (column 6). A null part is concatenated as the text
				// "null".
				state.payload=MyAV.devices[deviceIndex][5]+MyAV.buttons[deviceIndex][0][buttonIndex]+MyAV.devices[deviceIndex][6]; //Prefix and postfix from device columns 5 & 6
			}
		}

		//Get the trigger setting of the button
		if (buttonIndex<999) {
			state.trigger=MyAV.buttons[deviceIndex][2][buttonIndex];
		}	
		
		//Token substitution in the headers and the body before sending
		if (state.headers != null) {
			// Header and body tokens are substituted once here, before any send. The GET path
			// relies on this body already being built.
			state.headers=new CommandFormatter().buildCommand(activity, context, deviceIndex, buttonIndex, state.headers, false, true);
		}
		if (state.body !=null) {
			state.body=new CommandFormatter().buildCommand(activity, context, deviceIndex, buttonIndex, state.body, false, true);
		}
		//We're done with the pre-processing, so let's send off the command now

		if ((state.payload==null) || (state.payload.equals("ANDROIDKEYBOARD"))) {
			//Nothing is sent for a missing payload or the Android keyboard payload
		} else {
			//Keep only the part before any %@
			if (state.payload.contains("%@")) {
				// Everything from the first "%@" onward is dropped, so only the first group is
				// split into commands.
				String[] headerGroups=state.payload.split("%@");
				state.payload=headerGroups[0];
			}
			//Now split up based on a ,@ and step through each of these (can have multiple commands per button now)
			String[] multiCommands=state.payload.split(",@");
			for (int i=0; i < multiCommands.length; i++) {
				String command=multiCommands[i];
				//Let's check for a delay first, as this is special
				if ((command!=null)&&(command.startsWith("<delay>"))) {
					// The text after "<delay>" must be a plain integer in milliseconds, or
					// parseInt throws and ends the thread. An interrupt only cuts that one wait
					// short.
					long delay = Integer.parseInt(command.replace("<delay>", ""));
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
					//Done, we handled that one, onward to the rest!
				} else {
					//It's not a delay...
			
					//Build command from project data
					if (command!=null) {
						command=new CommandFormatter().buildCommand(activity, context, deviceIndex, buttonIndex, command, false, false);
					}
		
					//Commands starting with Hx are hex data
					byte[] hexCommand = null;
					if ((command!=null)&&(command.startsWith("Hx"))) {
						// Hex commands look like "Hx0A,FF". See hexToBytes.
						hexCommand=RemoteCommand.hexToBytes(command);
					}
					
					//Do delay
					String timeoutStr = null;
					//The delay is read from column 5 of the button data
					if (buttonIndex<999) { timeoutStr = MyAV.buttons[deviceIndex][5][buttonIndex]; }
					
					int preDelay = 0;
					if (timeoutStr != null) {
					  // Column 5 must be numeric when present. The pre-delay is applied only to
					  // "?TRIGGER" buttons.
					  preDelay = Integer.parseInt(timeoutStr);
					}
					
					if ((state.trigger!=null)&&(state.trigger.startsWith("?TRIGGER"))) {
						//See if we need to wait for a cookie
						if ((state.body!=null)&&(state.body.startsWith("<token"))) {
							// Polls every 250 ms, rebuilding the body each time, until
							// GlobalState.counter becomes 1 (shutdown) or the body no longer starts with
							// "<token". There is no upper bound on how long it waits.
							while ((state.body!=null)&&(state.body.startsWith("<token"))&&(com.ixveren.myav.GlobalState.counter!=1)) {
								try {
									Thread.sleep(250);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								state.body=new CommandFormatter().buildCommand(activity, context, deviceIndex, buttonIndex, state.body, false, false);
							} 
						}
						if (preDelay>0) {
							try {
								Thread.sleep(preDelay);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} 
						}
					}
					
					// An "IR--" prefix switches the protocol to IR for this and every later
					// command of the same press, because state.protocol is shared.
					if (command.startsWith("IR--")) {
						state.protocol="IR";
					}

					if (command.contains("<wol>")) {
						//HAndle Wake On Lan
						int wolDelay = 999;
						// The wake-on-LAN delay defaults to 999 and is read from column 42 only
						// for device indexes below 25.
						if ((deviceIndex<25) && (MyAV.devices[deviceIndex][42]!=null)) {
							wolDelay = Integer.parseInt(MyAV.devices[deviceIndex][42]);
						}
						new WolHelper().wakeOnLan(activity, context, MyAV.devices[deviceIndex][31], 7, null, wolDelay);
					} else {
						//Start: Command sending

						//Sending web socket, start
						if (state.protocol.startsWith("WS")) {
							Boolean ssl=false;
							String webServer=MyAV.devices[deviceIndex][4];
							String payload=command;
							int usetIndex = deviceIndex;
							
							if (state.protocol.startsWith("WSS")) {
								ssl=true;
							}
							
							if (!ssl) {
								//Web Sockets non-SSL
								if ((SocketManager.connected!=null) && (SocketManager.connected[usetIndex]==null)) {
									SocketManager.connected[usetIndex]=false;
								}
							}
							//Split the payload up if it contains the URL,
							if (payload.contains("~~~~")) {
								String[] urlGroup=payload.split("~~~~");
								// A "~~~~" payload carries its own URL. Such sockets use slot
								// deviceIndex+20, so the connected and sockets arrays must hold at
								// least that many entries.
								usetIndex+=20;
								webServer=urlGroup[0];
								payload=urlGroup[1];
							}
							if (!ssl) {
								//WS
								if (SocketManager.connected[usetIndex]==null) {
									SocketManager.connected[usetIndex]=false;
								}
							} else {
								//WSS
								if (SecureSocketConnector.connected[usetIndex]==null) {
									SecureSocketConnector.connected[usetIndex]=false;
								}
							}
							
							//Check for need for wordreplace here. First, check for <socketurl>
							if (webServer.contains("<socketurl>")) {
								//See if we have the socket url which we need, otherwise set to false and abort.
								if (MyAV.devices[deviceIndex][52]!=null) {
									webServer=webServer.replace("<socketurl>",MyAV.devices[deviceIndex][52]);
								} else {
									if (!ssl) {
										SocketManager.connected[usetIndex]=false;
									}
								}
							}
							//See If We Are Already Trying To Use The Socket
							Boolean trySending=false;
							//Non-SSL
							if ((!ssl) && (SocketManager.connected[usetIndex]==true)) {
								// When the socket is already marked connected, the payload is sent
								// on the existing socket and no new connection is opened.
								trySending=true;
							}
							//SSL
							if (ssl) {
								if (SecureSocketConnector.connected[usetIndex]==true) {
									trySending=true;
								} else {
									trySending=false;
								}
							}
							
							// A connection is started only while no socket is in use and
							// "<socketurl>" has been resolved. The payload of this same press is
							// not sent on the new connection.
							if ((!trySending) &&  (!webServer.contains("<socketurl>")) && (webServer!=null)) {
								//If we need to replace the auth cookie
								if (webServer.contains("<authcookie>")) {
									//Only if we have the auth cookie
									if (MyAV.devices[deviceIndex][38]!=null) {
										webServer=webServer.replace("<authcookie>",MyAV.devices[deviceIndex][38]);
									}
								}
								//If the control IP needs to be set, first check if it's a controlip+x
								if (webServer.contains("<controlip")) {
									if (webServer.contains("<controlip+")) {
										String mathString=webServer.split("\\+")[1];
										int mathNumber=Integer.parseInt(mathString.substring(0, 1));
										int lastDot = MyAV.devices[deviceIndex][3].lastIndexOf(".");
										String newIPString = MyAV.devices[deviceIndex][3].substring(0, lastDot+1);
										int sysEnd = Integer.parseInt(MyAV.devices[deviceIndex][3].substring(lastDot+1, MyAV.devices[deviceIndex][3].length()));
										sysEnd = sysEnd + mathNumber;
										newIPString +=sysEnd;
										webServer=webServer.replace("<controlip+"+mathNumber+">", newIPString);
									} else {
										webServer=webServer.replace("<controlip>", MyAV.devices[deviceIndex][3]);
									}
								}
								
								//Tell the socket class to get going - if we're using SSL, use the SSL class
								//Non-SSL
								if (!ssl) {
									new SocketManager(activity,context,webServer,deviceIndex,MyAV.devices[deviceIndex][10],usetIndex);
								} else {
							    	//Get the headers if we have them
									List<String> newheaderList=null;
									if ((state.headers!=null)&&(!state.headers.equals("NOHEADERS"))) {
										newheaderList= new ArrayList<String>();
										// For WSS, each "%@" group becomes one raw header line.
										String[] headerGroups=state.headers.split("%@");	
										for (String addHeader:headerGroups) {
											newheaderList.add(addHeader);
										}
									}
									String boundary = "";								
									new SecureSocketConnector(activity,context,webServer,deviceIndex,boundary,usetIndex,newheaderList);
								}
							}
							//Now send the payload (can be ssl or non-ssl)
							if (trySending) {
							
								if (payload.startsWith("RAW:")) {
									payload = payload.replace("RAW:", "");
									payload=TemplateResolver.resolveTemplate(payload, MyAV.devices[deviceIndex][1]); 
								} else {
									payload=TemplateResolver.resolveTemplate(payload, MyAV.devices[deviceIndex][1]); 
								}
								//see if we need to handle auth stuff
								if ((payload!=null)&&(payload.contains("<authcookie>"))&&(MyAV.devices[deviceIndex][38]!=null)) {
									payload=payload.replace("<authcookie>", MyAV.devices[deviceIndex][38]);
								}
								if (payload!=null) {
									if (!ssl) {
										if ((SocketManager.sockets!=null) && (SocketManager.sockets[usetIndex]!=null)) {
											SocketManager.sockets[usetIndex].send(payload);
										}
									} else {
										if ((SecureSocketConnector.sockets!=null) && (SecureSocketConnector.sockets[usetIndex]!=null)) {
											SecureSocketConnector.sockets[usetIndex].send(payload);
										}
									}
								}
							}
							
						}
						if (state.protocol.equals("IR")&&(com.ixveren.myav.MyAV.irMode==2)) {
							final String[] irCode=command.split("--");
							// IR codes are handed to the UI thread, and only when MyAV.irMode is 2.
							activity.runOnUiThread(new CommandRunnable(this,irCode));
						}
						if (state.protocol.startsWith("HTTP")) {
							// The protocol must look like "HTTP-GET" or "HTTPS-POST". Without a
							// "-", options[1] throws.
							String[] options=state.protocol.split("-");
							Boolean secure=options[0].equals("HTTPS");
							String verb=options[1];
							Boolean waitForReply=true;
							
							Map<String, List<String>> newheaders = null;
							if (state.headers!=null) {
								if (state.headers.contains("NOREPLY")) {waitForReply=false;}
								if (state.headers.contains("%@")) {
									newheaders=new HashMap<String, List<String>>();
									String[] headerGroups=state.headers.split("%@");	
									for (int i1=0; i1<headerGroups.length; i1++) {
										String httpheader=headerGroups[i1];
										// Each header group is "name,@value". A group with no ",@"
										// and not NOREPLY makes newheader[1] throw. Map keys are
										// the group index, which keeps each pair distinct.
										String[] newheader=httpheader.split(",@");
										if (newheader[0]!=null) {
											if (newheader[0].equals("NOREPLY")) {
												waitForReply=false;
											} else {
												List<String> headerPair=new ArrayList<String>();
												headerPair.add(newheader[0]);
												headerPair.add(newheader[1]);
												newheaders.put(""+i1, headerPair);
											}
										}
									}
								}
							}
							//GET request
							if (verb.equals("GET")) {
								String fulluri;
								if (this.commandOverride !=null) {
									// With an override, the command itself is the URL. Otherwise
									// the prebuilt body is.
									fulluri=command;
								} else {
									fulluri=state.body; //Notice: Do not request body cookie here, we did that earlier
								}
								new HttpGetClient().send(fulluri, deviceIndex, newheaders, 1000, waitForReply);
							}
							//POST request
							if (verb.equals("POST")) {
								// An override that is itself a URL, such as a channel tile's filled-in
								// CHSEND URL, is where the POST goes, with an empty body.
								if (this.commandOverride != null && command.startsWith("http")) {
									new HttpPostClient().postWithHeaders(command,"",deviceIndex,newheaders, 1000,waitForReply);
								} else {
									new HttpPostClient().postWithHeaders(state.body,command,deviceIndex,newheaders, 1000,waitForReply);
								}
							}
						}
						if (state.protocol.startsWith("UDP")) {
							UdpSender sender=new UdpSender();
							sender.sendUdp(activity, context, command, hexCommand, state.body, state.protocol, buttonIndex, deviceIndex, ipaddress);
						}
						if (state.protocol.startsWith("TCP")) { 
							if (state.protocol.startsWith("TCPSSL")) {
								if (hexCommand==null) {
									hexCommand=command.getBytes();
								}
								TcpSslSender mTcpSslSender = new TcpSslSender();
								// For TCPSSL the body must be a port number. Text commands go out
								// as the platform default charset bytes.
								mTcpSslSender.send(activity, context, state.protocol, hexCommand, deviceIndex, MyAV.devices[deviceIndex][3], Integer.parseInt(state.body), false);
							} else {
								if (hexCommand!=null) {
									new TcpSender().sendBytes(activity,context,hexCommand, state.body, deviceIndex);
								} else {
									byte[] sendCommand=null;
									try {
										// ISO-8859-1 maps each char 0–255 to one byte, so
										// single-byte command text passes through unchanged.
										sendCommand = command.getBytes("ISO-8859-1");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									new TcpSender().sendBytes(activity,context,sendCommand, state.body, deviceIndex);
								}
							}
						}
					}
				}
			}
			//END: Command sending
		}
	}
}

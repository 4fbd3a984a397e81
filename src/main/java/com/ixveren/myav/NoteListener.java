/*
 * Receives broadcasts that carry a "do_action" extra, chooses which device slot in MyAV's shared
 * tables should handle the action, and sends the mapped command through CommandDispatcher3. Volume
 * and channel actions are redirected to the TV, the main device or the first set-top or streamer
 * device. Input toggling steps through InputStore entries. The all-power actions send wake-on-LAN
 * packets, IR power codes and every matching power button. Any other action is looked up in the
 * target device's button table, and toggle buttons cycle through their values. The receiver reads
 * and writes static MyAV state (currentLayout, lastInput, the last-sent column), and 999 means "no
 * device" throughout.
 */
package com.ixveren.myav;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.remote.IrTransmitter;
import com.ixveren.myav.remote.WolHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class NoteListener extends BroadcastReceiver {

	/**
	 * Set at the start of onReceive and read by sendIrRepeat, so sendIrRepeat needs onReceive to
	 * have stored a context first.
	 */
	private Context c;
	
	/**
	 * Looks up the "irda" system service, finds its write_irsend(String) method by reflection and
	 * invokes it repeats times, sleeping irdelay ms after each send. For example, repeats 3 and
	 * irdelay 100 sends three times over about 300 ms. Zero or negative repeats send nothing, and
	 * nothing is sent when the service is absent.
	 */
	public void sendIrRepeat(int repeats, int irdelay, String irrcf) {
		Method msg = null;
		Object systemService = c.getSystemService("irda");
		
		if (systemService != null) {
			Class<? extends Object> classRemoteService = systemService.getClass();
		
			Class<?>[] args = new Class[1];
			args[0] = String.class;
		
			try {
				// When write_irsend is not found, msg stays null and nothing is sent.
				msg = classRemoteService.getMethod("write_irsend", args);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (msg == null) {
				return;
			}
				
			// The code is converted once before the loop, so every repeat sends the same converted
			// string.
			irrcf = MyAV.convertPronto(irrcf);
				
			for (int i=0; i < repeats; i++) {
			
				try {
					msg.invoke(systemService, irrcf);          
					
					try {
						// The sleep runs on the calling thread, so onReceive does not return until
						// all repeats and their delays are done.
						Thread.sleep(irdelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					break;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					break;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					break;
				}		
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		c = context;
		// The default target is the layout currently shown. The branches below may replace it, and
		// 999 suppresses every dispatch further down.
		int avrnum = MyAV.currentLayout;
		
		String action = intent.getStringExtra("do_action");
		
		System.out.println("Action="+ action+ " MyAV");		
		
		if (action != null) {
					
					// The main device is checked second, so it overrides the TV. For example,
					// tvDevice 2 and mainDevice 0 gives avrnum 0.
					if (action.equals("VOLUP") || action.equals("VOLDOWN") || action.equals("MUTE")) {
						if (MyAV.tvDevice != 999) {
							avrnum = MyAV.tvDevice;
						}
						if (MyAV.mainDevice != 999) {
							avrnum = MyAV.mainDevice;
						}
					}
					
					// The TV is chosen first, then the first of the 20 device rows whose type
					// column [2] is CABLE, SAT, IPTV or STREAMER replaces it. For example, a TV in
					// row 0 and a SAT box in row 3 gives avrnum 3.
					if (action.equals("CHANNELUP") || action.equals("CHANNELDOWN")) {
						if (MyAV.tvDevice != 999) {
							avrnum = MyAV.tvDevice;
						}			
						if (MyAV.devices != null) {
							
							for (int i=0; i<20; i++) {
								if (MyAV.devices[i][2] != null) {
								    if (MyAV.devices[i][2].equals("CABLE") || MyAV.devices[i][2].equals("SAT") || MyAV.devices[i][2].equals("IPTV") || MyAV.devices[i][2].equals("STREAMER")) {
								    	avrnum = i;
								    	break;
								    }
								}
								
							}
						}
					}
					
					// On Android O and later, the app's notifications with ids 1337, 1, 132 and
					// 133 are cancelled before the process exits.
					if (action.equals("MYAVCLOSE")) {
					
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
							if (context != null) {
								NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
								nm.cancel(1337);
								nm.cancel(1);
								nm.cancel(132);
								nm.cancel(133);
							}
						}
						System.exit(0);
						avrnum = 999;
					}
					
					// Everything below needs a target device.
					if (avrnum != 999) {
						
						// INPUTTOGGLE moves to the next stored input, while ?CURRENTINPUT re-sends
						// the current one. The current input comes from lastInput when a main
						// device exists, and otherwise from the current layout's device type
						// column.
						if (action.equals("INPUTTOGGLE") || action.equals("?CURRENTINPUT")) {
							String avrinputCODE = "";
							if (MyAV.mainDevice != 999) {
								System.out.println("currentinput=="+MyAV.lastInput);
								avrnum = MyAV.mainDevice;
								avrinputCODE = MyAV.lastInput;
							} else { 
								avrnum = MyAV.currentLayout;
								avrinputCODE = MyAV.devices[avrnum][2];
							}
							
							if (avrinputCODE != null) {
								
								System.out.println("avrinputCODE=="+avrinputCODE);
								InputStore irs = new InputStore();
								int ilen = irs.size();
								int nexti;
								
								// An empty lastInput with a non-empty store starts the cycle from
								// the first stored command.
								if (MyAV.lastInput != null && MyAV.lastInput.equals("") && ilen > 0) {
									avrinputCODE = irs.getCommand(0);
								}
								
								
								// An unknown code falls back to the "NOAVR-<layout>" entry. If
								// that is also missing, i stays negative and nothing in this block
								// changes.
								int i = irs.indexOfCommand(avrinputCODE);
								String noavr = "NOAVR-"+MyAV.currentLayout;
								int noavrpos = irs.indexOfCommand(noavr);
								
								if (i < 0) {
									i = noavrpos;
								}
								
								if (i >= 0) {
									// The index wraps around. With ilen 4, i 3 gives nexti 0 and i
									// 1 gives nexti 2.
									if ((i+1) < ilen) {
										nexti = i+1;
									} else {
										nexti = 0;
									}
									//Unless only the current input is asked for, move on to the next input
									if (!action.equals("?CURRENTINPUT")) {
										i = nexti;
									}
									// action now holds the stored input command, so the button
									// lookup further down dispatches that command instead of the
									// toggle name. lastInput keeps it for the next toggle.
									action = irs.getCommand(i);
									MyAV.lastInput = action;
									
									String inputname = null;
									
									if (MyAV.mainDevice != 999) {
										if (MyAV.devices[MyAV.mainDevice][3].equals("IR")) {
											inputname = MyAV.selectedInputName;
										}
									}
									
									System.out.println("T buttonid=="+action+ " nexti=="+i + " avrinputs.length=" + ilen);
									if (action != null) {
										// Brackets are stripped only from the command to send.
										// lastInput keeps the bracketed form, and that form is
										// what indexOfCommand is given on the next toggle.
										action = action.replace("[", "");
										action = action.replace("]", "");
										
										if (action.equals("AVHOME")) {
											
										}
										// Any name taken from selectedInputName above is replaced
										// here. When the entry has both an input type and a
										// product number, currentLayout switches to that product.
										// Without a main device, the name becomes that device's
										// type.
										inputname = irs.getInputType(i);
										int newAvrNum = irs.getProductNumber(i);
										if (inputname != null && newAvrNum >= 0) {
											MyAV.currentLayout = newAvrNum;
											if (MyAV.mainDevice == 999) {
												
												inputname = MyAV.devices[MyAV.currentLayout][2];
											}
											System.out.println("T inputname="+inputname+ " buttonid=="+action+ " nexti=="+i + " layout=="+MyAV.currentLayout + " "+ MyAV.devices[MyAV.currentLayout][33]);
										}
										

									}
									
								}
							}
							
						}
						
						if (action.equals("ALLPOWEROFF") || action.equals("ALLPOWERON")) {
							
							if (action.equals("ALLPOWERON")) {
								// wolCommands, devicePositions and roomNames are indexed in step
								// with productsFound. A wake packet goes out only when the
								// position is null or starts with the current profile number, and
								// no reason is stored in roomNames. For example, profile 2 accepts
								// position "2a" but not "3a".
								if (MyAV.hasWolCommands) {
									for (int a=0; a<MyAV.productsFound.size(); a++) {
										String arpmac = MyAV.wolCommands.get(a);
										if (arpmac != null) {
											
											String interfaceCategory = MyAV.devicePositions.get(a);
											String invalidMacLabelReason = MyAV.roomNames.get(a);

											boolean onThisNetwork = interfaceCategory == null || interfaceCategory.startsWith(""+MyAV.currentProfile) ? true : false;
											
											if (onThisNetwork && invalidMacLabelReason == null) {
												WolHelper wol = new WolHelper();
												wol.wakeOnLan(null, context, arpmac, 7, null, a);
											}
										}
										
									}
								}
								
								// IR power-on codes are strings split on "--": field 1 is the
								// repeat count, field 2 the delay in ms, and field 3 the code. For
								// example, "P--3--100--C" sends C three times, 100 ms apart. The
								// irda path and the emitter path are checked separately, so both
								// run when both flags are set.
								if (MyAV.irMode == 2) {
									if (MyAV.irAvailable) {
										for (int a=0; a<MyAV.productsFound.size(); a++) {
											String ircmd = MyAV.irPowerOns.get(a);
											
											if (ircmd != null) {
												String interfaceCategory = MyAV.devicePositions.get(a);

											    boolean onThisNetwork = interfaceCategory == null || interfaceCategory.startsWith(""+MyAV.currentProfile) ? true : false;
											    
											    
											    if (onThisNetwork) {
											    	String[] cmds = ircmd.split("--");
											    	
											    	if (MyAV.hasIrda) {
											    		sendIrRepeat(Integer.parseInt(cmds[1]), Integer.parseInt(cmds[2]), cmds[3]);
											    	}
											    	
											    	if (MyAV.hasIrEmitter) {
											    		IrTransmitter ir = new IrTransmitter();
		
											    		ir.transmit(c, Integer.parseInt(cmds[1]), Integer.parseInt(cmds[2]), cmds[3], 999);
											    	}
											    }
											}
										}
									}
								}
								
							}
							
							// Button tables are indexed [device][column][slot], with column 0 the
							// command, 2 the name and 9 the last toggle value sent. The scan stops
							// at the first device whose first slot has no name, and within a
							// device at the first empty slot. The dispatched string is device
							// prefix [5] + command + device suffix [6].
							for (int i=0; i<20; i++) {
								if (MyAV.buttons[i][2][0] != null) {
									for (int ii=0; ii<400; ii++) {
										if (MyAV.buttons[i][2][ii] != null) {
										
											// Each power-off command is followed by a 250 ms pause
											// before the next button is examined.
											if (action.equals("ALLPOWEROFF") && (MyAV.buttons[i][2][ii].equals("PWOFF") || MyAV.buttons[i][2][ii].equals("CECTVPWOFF") || MyAV.buttons[i][2][ii].equals("CECBDPWOFF"))) {
												
												
												CommandDispatcher3.dispatch(null, context, MyAV.devices[i][5]+MyAV.buttons[i][0][ii]+MyAV.devices[i][6], i, MyAV.buttons[i][0][ii], ii, null, null);
												
												try {
													Thread.sleep(250);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
																														
											}
											
											if (action.equals("ALLPOWERON") && (MyAV.buttons[i][2][ii].equals("PWON"))) {
												CommandDispatcher3.dispatch(null, context, MyAV.devices[i][5]+MyAV.buttons[i][0][ii]+MyAV.devices[i][6], i, MyAV.buttons[i][0][ii], ii, null, null);
											}
											
											// CEC power-on commands wait 250 ms before sending.
											// Plain PWON is sent with no delay.
											if (action.equals("ALLPOWERON") && (MyAV.buttons[i][2][ii].equals("CECTVPWON") || MyAV.buttons[i][2][ii].equals("CECBDPWON"))) {
												try {
													Thread.sleep(250);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												
												
												CommandDispatcher3.dispatch(null, context, MyAV.devices[i][5]+MyAV.buttons[i][0][ii]+MyAV.devices[i][6], i, MyAV.buttons[i][0][ii], ii, null, null);
											}
											
										} else {
											break;
										}								
									}
									
								} else {
									break;
								}
								
							}
							
						}
						
						else if (avrnum != 999) {
							String action_send = "";
							int buttonInt = 9999;
							// Finds the first button on the target device whose name equals the
							// action or "TV" + action. buttonInt stays 9999 when nothing matches.
							for (int i=0; i<400; i++) {
								
								if (MyAV.buttons[avrnum][2][i] != null) {
									if ((MyAV.buttons[avrnum][2][i].equals(action)) || (MyAV.buttons[avrnum][2][i].equals("TV"+action))) {
										
										action_send = MyAV.buttons[avrnum][0][i];
										// Toggle commands cycle through their %@-separated values
										if (action_send.contains("%@")) {
											// Column 9 remembers the value last sent. The first
											// use sends part 0, and each later use sends the part
											// after the remembered one, wrapping at the end. For
											// example, "ON%@OFF" sends ON, then OFF, then ON. If
											// the remembered value matches no part, the whole
											// unsplit string is sent.
											String lastsent = MyAV.buttons[avrnum][9][i];
											String[] actions = action_send.split("%@");
											
											if (lastsent == null || lastsent.length() == 0) {
												action_send = actions[0];
											
												MyAV.buttons[avrnum][9][i] = action_send;
											} else {

												
												int alen = actions.length;
												
												for (int ia=0; ia<alen; ia++ ) {
													
													if (actions[ia].equals(lastsent)) {
														
														if (ia == (alen-1)) {
															action_send = actions[0];
															
															MyAV.buttons[avrnum][9][i] = action_send;
														} else {
				
															action_send = actions[ia+1];
														
															MyAV.buttons[avrnum][9][i] = action_send;
														}
													}
													
												}
											
											}
											
											if (action_send.contains("${")) {
												// A "${tag}$" marker is moved into MyAV.secondaryTag
												// with the current time and removed from the
												// command. For example, "PW${menu}$" sets the tag
												// "menu" and sends "PW".
												MyAV.secondaryTag = MyAV.extractMatch("((?<=\\$\\{).*(?=\\}\\$))", action_send);
												action_send = action_send.replace("${"+MyAV.secondaryTag+"}$", "");
												MyAV.secondaryTagTime = new Date().getTime();
											}
											
											System.out.println("IS TOGGLE=="+action_send);
											
										}
		
										buttonInt = i;
										
										break;
										
									}
								} else {
									break;
								}
								
							}
							
			
							// action_send starts as "", so when no button matched, the dispatch
							// carries only the device prefix and suffix, with index 9999.
							if (action_send != null) {
								CommandDispatcher3.dispatch(null, context, MyAV.devices[avrnum][5]+action_send+MyAV.devices[avrnum][6], avrnum, action_send, buttonInt, null, null);
							
							}
							
						}
					
					}
		}
	}

}

/*
 * Handles a tap on a remote-control key. It reads an action from the view's tag and a device
 * index, plus an optional button index, from its content description. It then routes the tap to
 * one of several handlers: all-device power macros, settings dialogs, app or channel senders, a
 * device switch, DLNA browsing, or a lookup in the shared MyAV button tables that ends in
 * CommandDispatcher3. Nearly all state is static, in MyAV and GlobalState: selected device,
 * history, input highlight, busy and browse flags, and the counter that gates the lookup. Several
 * branches return early, and the power and DLNA paths sleep or poll on the calling thread.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.grid.NetAudioController;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.dialog.DeviceList;
import com.ixveren.myav.dialog.DeviceSwitcher;
import com.ixveren.myav.dialog.KeyboardController;
import com.ixveren.myav.dialog.ScreenLayout;
import com.ixveren.myav.pairing.DeviceSettingsDialog;
import com.ixveren.myav.pairing.IrCodeEditor;
import com.ixveren.myav.pairing.SettingsMenu;
import com.ixveren.myav.dlna.DlnaBrowseStarter;
import com.ixveren.myav.dlna.PlayerViewBuilder;
import com.ixveren.myav.remote.AppCommandSender;
import com.ixveren.myav.remote.CommandDispatcher;
import com.ixveren.myav.remote.CommandDispatcher2;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.remote.IrRemote;
import com.ixveren.myav.remote.WolHelper;
import com.ixveren.myav.settings.UserInfoReader;

import java.util.Date;

/**
 * Has no fields and builds fresh helper objects on every click, so one instance can serve any
 * number of keys; all effects go through the static shared state.
 */
public class RemoteKeyClickListener implements View.OnClickListener {

	/**
	 * The tag must be a String action. The content description must be non-null and either a plain
	 * integer like "3" or the form "3%-%17"; anything else makes Integer.parseInt throw before any
	 * handling starts.
	 */
	@Override
	public void onClick(View v) {
		// Starts with the view's own context if it is an Activity, else null; many later calls
		// need a non-null Activity, for example getSystemService and findViewById.
		Activity act = (v.getContext() instanceof Activity) ? (Activity)v.getContext() : null;
		// Cleared by the AVHOME and ANDROIDKEYBOARD keys. The button lookup further down still
		// runs for them, but the final ",@" macro send and the single-command send are skipped.
		boolean go=true;


		Context cont=v.getContext();

		// Views can carry a ContextWrapper rather than the Activity itself, so unwrap base
		// contexts until an Activity turns up; if none does, the value set above stays in use.
		while (cont instanceof ContextWrapper) {
			if (cont instanceof Activity) {
				act = (Activity)cont;
				break;
			}
			cont=((ContextWrapper)cont).getBaseContext();
		}

		// Placeholder values only; both branches below overwrite prod and ins before any use.
		int prod=-9;
		int ins=-9;
		String action = (String)v.getTag();
		String condes=(String)v.getContentDescription();
		// "3%-%17" gives device 3 and button index 17, and vibrates when hapticFeedback is 2. A
		// plain "3" gives device 3 and index 0, so the later lookup scans that device's buttons
		// from the start.
		if (condes.contains("%-%")){
			String conarr[]=condes.split("%-%");
			if (MyAV.hapticFeedback == 2)
				MyAV.vibrator.vibrate(50);	
			prod=Integer.parseInt(conarr[0]);
			ins=Integer.parseInt(conarr[1]);
		}
		else {
			prod=Integer.parseInt(condes);
			ins=0;
		}	
		System.out.println("ccd=="+action+" condes=="+condes+" i="+ins);
		// While connected, a button whose stored code is longer than 15 characters, on a device
		// whose field 32 starts with "9", opens the IR code editor instead of sending anything.
		// The return skips every other branch, including AVHOME.
		if ((GlobalState.connected) && (ins < 400)) {
			if ((MyAV.buttons[prod][0][ins] != null) && (MyAV.buttons[prod][0][ins].length() > 15) && (MyAV.devices[prod][32].startsWith("9"))) {
				IrCodeEditor edi=new IrCodeEditor();
				edi.show(act, cont, action, prod, ins, v);
				return;
			}
		}

		// Switches device in mode 1, then keeps going through the checks below with go cleared, so
		// nothing is sent for this key afterwards.
		if (action.equals("AVHOME")) {
			DeviceSwitcher sw = new DeviceSwitcher();
			sw.switchDevice(act, cont, 1);
			go=false;
		}

		// Toggles the soft keyboard; act must have been resolved to an Activity for this to work.
		if (action.equals("ANDROIDKEYBOARD")) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			go=false;
		}	

		// Clears the cursor buffer to a fresh 999-slot array and rewinds its index before the key
		// goes on through the normal lookup and send.
		if ((action.equals("CURSORENTER")) || (action.equals("97"))) {
			MyAV.cursorItems = new String[999];
			MyAV.cursorIndex = 0;
		}


		// Any action containing ALLPOWER is handled entirely in this block; every other action
		// goes down the else chain instead.
		if (action.contains("ALLPOWER")) {
			// The action must carry four '='-separated fields: "ALLPOWER=A--B=mac=2" sends IR
			// commands A and B, wakes "mac", and passes 2 as the delay argument. The literal text
			// "null" in a field skips that part.
			if (action.startsWith("ALLPOWER=")) {
				String spkl[] = action.split("=");
				String thisiron = spkl[1];
				String thiswol = spkl[2];
				int thisdelay = Integer.parseInt(spkl[3]);
				System.out.println("thiswol;"+thiswol);
				System.out.println("thisiron;"+thisiron);
				if ((thisiron != null) && (! thisiron.equals("null"))) {
					String commands[] = thisiron.split("--");
					CommandDispatcher.dispatchCommand(act, cont, commands, 999, 999, thisdelay, v);
				}
				if ((thiswol != null) && (! thiswol.equals("null"))) {
					new WolHelper();
					WolHelper.wakeOnLan(act, cont, thiswol, 7, null, thisdelay);
				}
			}

			// Wakes each discovered product that has a stored MAC. A product is included when its
			// group id is null or starts with the current profile number; its list index is passed
			// as the last argument.
			if ((action.equals("ALLPOWERON")) && (MyAV.hasWolCommands)) {
				for(int i = 0;i < MyAV.productsFound.size(); i++) {
					String macadr = (String)MyAV.wolCommands.get(i);
					if (macadr != null) {
						String groupid = (String)MyAV.devicePositions.get(i);
						String roomid = (String)MyAV.roomNames.get(i);
						boolean cando = false;
						if ((groupid == null) || (groupid.startsWith(MyAV.currentProfile+""))) cando = true;
						if (cando) {
							new WolHelper();
							WolHelper.wakeOnLan(act, cont, macadr, 7, null, i);
						}
					}
				}
			}

			// Same profile filter as the Wake-on-LAN loop, but for stored IR power-on sequences,
			// used only when irMode is 2 and IR is available. Each sequence is split on "--"
			// before dispatch.
			if ((action.equals("ALLPOWERON")) && (MyAV.irMode == 2) && (MyAV.irAvailable)) {
				for(int i = 0;i < MyAV.productsFound.size(); i++) {
					String cmdx = (String)MyAV.irPowerOns.get(i);
					if (cmdx != null) {
						String groupid = (String)MyAV.devicePositions.get(i);
						String roomid = (String)MyAV.roomNames.get(i);
						boolean cando = false;
						if ((groupid == null) || (groupid.startsWith(MyAV.currentProfile+""))) cando = true;
						if (cando) {
							String commands[] = cmdx.split("--");
							// wait until a pending IR transmission has finished
							while ((GlobalState.counter != 1) && (IrRemote.sending)) {  
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							CommandDispatcher.dispatchCommand(act, cont, commands, 999, 999, i, v);
						}
					}
				}
			}

			// Walks device rows, up to 20 of them, until one whose field 2 is null, and each row's
			// buttons, up to 400, until a null name. Every command is built as prefix (field 5) +
			// code (row 0) + suffix (field 6). For "ALLPOWER=" actions none of the equality tests
			// match, so nothing is sent here.
			for(int prodx = 0;(prodx < 20 && MyAV.devices[prodx][2] != null); prodx++) {
				for(int cmdx = 0;(cmdx < 400 && MyAV.buttons[prodx][2][cmdx] != null); cmdx++) {
					// Power-off pauses 250 ms after each send, so back-to-back PWOFF and CEC
					// commands to successive devices are spaced out.
					if ((action.equals("ALLPOWEROFF")) && ((MyAV.buttons[prodx][2][cmdx].equals("PWOFF")) || (MyAV.buttons[prodx][2][cmdx].equals("CECTVPWOFF")) || (MyAV.buttons[prodx][2][cmdx].equals("CECBDPWOFF")))) {
						CommandDispatcher3.dispatch(act, cont, (MyAV.devices[prodx][5] + MyAV.buttons[prodx][0][cmdx] + MyAV.devices[prodx][6]), prodx, MyAV.buttons[prodx][0][cmdx], cmdx, v, null);
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					if ((action.equals("ALLPOWERON")) && (MyAV.buttons[prodx][2][cmdx].equals("PWON"))) {
						CommandDispatcher3.dispatch(act, cont, (MyAV.devices[prodx][5] + MyAV.buttons[prodx][0][cmdx] + MyAV.devices[prodx][6]), prodx, MyAV.buttons[prodx][0][cmdx], cmdx, v, null);
					}

					// CEC power-on waits 250 ms before sending, after any plain PWON of the same
					// device that comes earlier in its button list.
					if ((action.equals("ALLPOWERON")) && ((MyAV.buttons[prodx][2][cmdx].equals("CECTVPWON")) || (MyAV.buttons[prodx][2][cmdx].equals("CECBDPWON")))) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						CommandDispatcher3.dispatch(act, cont, (MyAV.devices[prodx][5] + MyAV.buttons[prodx][0][cmdx] + MyAV.devices[prodx][6]), prodx, MyAV.buttons[prodx][0][cmdx], cmdx, v, null);
					}
				}
			}	
		}
		else {

			// Only the two exact values below do anything; any other SETTINGS- action is silently
			// ignored.
			if (action.contains("SETTINGS-")) {

				if (action.equals("SETTINGS-MYAV")) {
					DeviceSettingsDialog se = new DeviceSettingsDialog();
					se.showDeviceSettings(act, cont, prod);	
				}				

				if (action.equals("SETTINGS-ADV")) {
					SettingsMenu se = new SettingsMenu();
					se.show(act, cont, prod, null);	
				}				
			}
			else {

				// CHSENDAPP actions go to the app sender, and every other CHSEND action goes whole
				// to CommandDispatcher2; both also get the device index.
				if (action.contains("CHSEND")) {

					if (action.contains("CHSENDAPP")) {
						AppCommandSender ce=new AppCommandSender();
						ce.sendAppCommand(act, cont, action, prod);
					}
					else {
						CommandDispatcher2 ce=new CommandDispatcher2();
						ce.dispatch(act, cont, action, prod);
					}
				}
				else {

					if (action.contains("NOAVR-")) {

						// For "NOAVR-IRTEST>>code", the text after ">>" is dispatched as both the
						// command and the code, with 999 as device and index, and the return skips
						// everything else.
						if (action.contains("NOAVR-IRTEST")) {
							String excmd[]=action.split(">>");
							CommandDispatcher3.dispatch(act, cont, excmd[1], 999, excmd[1], 999, v, null);
							return;
						}
						else {
							// Set to 10 during the switch and back to 11 at its end. The button
							// lookup only runs while the counter is at least 9, and the IR wait
							// loop in the power block checks for 1.
							GlobalState.counter=10;
							// "NOAVR-4" gives sprod 4. "NOAVR-999" skips power-on and TV input
							// selection but still updates history and the layout; an action with
							// no '-' part after NOAVR does nothing.
							String actionar[] = action.split("-");
							if (actionar.length > 1) {
								int sprod = Integer.parseInt(actionar[1]);

								if (sprod != 999) {

									// Sends only the first PWON button of the target device,
									// stopping at the first empty slot.
									for(int i = 0;i < 400;i++) {
										if (MyAV.buttons[sprod][2][i] == null) {
											break;
										}
										if (MyAV.buttons[sprod][2][i].equals("PWON")) {
											CommandDispatcher3.dispatch(act, cont, (MyAV.devices[sprod][5]+MyAV.buttons[sprod][0][i]+MyAV.devices[sprod][6]), sprod, MyAV.buttons[sprod][0][i], i, v, null);
											break;
										}
									}
									// Field 39 names a TV button to select the matching TV input;
									// "OFF" and "1" mean no switch, and only the first TV button
									// with that name is sent.
									if ((MyAV.tvDevice != 999) && (MyAV.devices[sprod][39] != null) && (! MyAV.devices[sprod][39].equals("OFF")) && (! MyAV.devices[sprod][39].equals("1"))) {
										for(int i = 0;(i < 400 && MyAV.buttons[MyAV.tvDevice][2][i] != null);i++) {
											if (MyAV.buttons[MyAV.tvDevice][2][i].equals(MyAV.devices[sprod][39])) {
												CommandDispatcher3.dispatch(act, cont, (MyAV.devices[MyAV.tvDevice][5]+MyAV.buttons[MyAV.tvDevice][0][i]+MyAV.devices[MyAV.tvDevice][6]), MyAV.tvDevice, MyAV.buttons[MyAV.tvDevice][0][i], i, v, null);
												break;
											}
										}
									}
								}

								// Resets history to a single entry holding the new device, rather
								// than pushing onto it.
								MyAV.deviceHistory[1][0] = sprod+"";
								MyAV.historyIndex = 1;
								MyAV.selectedDevice = sprod;

								// With no layout showing (999), the device's MAC from field 31 is
								// saved per profile as the last device; only indices below 30 are
								// considered.
								if ((MyAV.currentLayout == 999) && (MyAV.selectedDevice < 30) && (MyAV.devices != null) && (MyAV.devices[MyAV.selectedDevice][31] != null)) {
									MyAV.saveDeviceSetting(act, cont, "LASTDEVICE"+MyAV.currentProfile, "DEVICEMAC", MyAV.devices[MyAV.selectedDevice][31]);
								}
								// Redraws in mode 0 when coming from no layout. From an existing
								// layout it redraws in mode 1, and only for a real device (not
								// 999).
								if (MyAV.currentLayout == 999) {
									ScreenLayout la = new ScreenLayout();
									la.resizeLayout(act, cont, sprod, 0);
								}
								else {
									if (sprod != 999) {
										ScreenLayout la = new ScreenLayout();
										la.resizeLayout(act, cont, sprod, 1);
									}
								}
								GlobalState.counter=11;
							}
						}
					}
					else {

						if (action.contains("NOCODE-")) {
							// Only "NOCODE-DLNA" is handled; any other NOCODE- action falls
							// through with no effect.
							if (action.split("-")[1].equals("DLNA")) {

								if ((MyAV.popupWindow != null) && (MyAV.popupWindow.isShowing())) {
									MyAV.popupWindow.dismiss();
									System.out.println("DIMISS==19604");
								}

								String defaultserver=new UserInfoReader().extractValue(act,"DLNASERVER","DEFAULT");	

								String folder=null;
								if (defaultserver != null) {
									for(int i = 0; i < MyAV.productsFound.size(); i++) {
										String upnppath = (String)MyAV.upnpServers.get(i);
										if (upnppath != null) {
											String friendname = (String)MyAV.friendlyNames.get(i);
											String mac = (String)MyAV.deviceMacs.get(i);
											if ((friendname != null) && (mac != null) && (defaultserver.equals(friendname+mac))) {
												MyAV.dlnaServerUrl = "http://" + ((String)MyAV.deviceIps.get(i)) + upnppath;
												folder =new UserInfoReader().extractValue(act,"DEFDLNAFOLDER",friendname+mac);
												if ((folder != null) && (folder.equals("NONE"))) folder="0";

												break;
											}
										}
									}
								}

								// The server URL is not cleared here, so one found on an earlier
								// tap also counts. The device list only appears when no URL is
								// known at all, and the code continues either way.
								if (MyAV.dlnaServerUrl == null){
									DeviceList de = new DeviceList();
									de.showDeviceList(act, cont, 999);
								}
								// Field 17 records the active source, here as field 2 plus
								// "-DLNA"; the browser and later relayouts read it.
								MyAV.devices[prod][17] = MyAV.devices[prod][2] + "-" + "DLNA";

								if (folder == null) folder = "0";

								// Pushes onto history instead of resetting it, unlike the NOAVR
								// switch above.
								MyAV.historyIndex++;
								MyAV.deviceHistory[MyAV.historyIndex][0] = prod+"";
								MyAV.selectedDevice = prod;
								GlobalState.counter=10;
								PlayerViewBuilder pvb = new PlayerViewBuilder();
								pvb.buildPlayerLayout(act, cont, 0, prod);
								GlobalState.counter=11;
								DlnaBrowseStarter dlnast = new DlnaBrowseStarter();
								dlnast.startBrowse(act, cont, prod, MyAV.devices[prod][17], folder);
								MyAV.busy = true;
								// Blocks this thread, polling every 200 ms, until the browse
								// started above clears dlnaBrowsing, holding busy true the whole
								// time.
								while (MyAV.dlnaBrowsing) {
									MyAV.busy = true;
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
						else {


							int i=ins;

							boolean foundcom=false;
							String com="";
							// Default delay in milliseconds between the parts of a ",@" macro; row
							// 4 of the matched button can override it.
							int dluc=100;
							// look for the tapped command from the given index on
							while ((i < 400) && (GlobalState.counter >= 9)) {
								if ((MyAV.buttons == null) || (MyAV.buttons[prod][2][i] == null)) {
									break;
								}
								// Matches either the exact name or the bracketed form, so the
								// action "[TV]" finds a button named "TV".
								if (MyAV.buttons[prod][2][i].equals(action) || (action.equals("["+MyAV.buttons[prod][2][i]+"]"))) {
									foundcom=true;
									com=MyAV.buttons[prod][0][i];
									if (com.equals("ANDROIDKEYBOARD")) {
										InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
										break;
									}
									if ((MyAV.buttons[prod][4][i] != null) && (MyAV.buttons[prod][4][i].length() > 0)) dluc=Integer.parseInt(MyAV.buttons[prod][4][i]);
									String dist=MyAV.buttons[prod][6][i];
									// Row 9 holds the toggle value sent last time, which the
									// cycling below reads and overwrites.
									String toggle=MyAV.buttons[prod][9][i];


									// toggle commands cycle through their "%@" separated values
									if (com.contains("%@")) {
										String stoggle[]=com.split("%@");
										int slen=stoggle.length;
										// With com "A%@B%@C": stored "B" sends C and stores it,
										// stored "C" wraps to A, and an empty store sends A. A
										// stored value that matches none leaves com as the whole
										// unsplit string.
										if ((toggle != null) && (toggle.length() != 0)) {
											for(int gti=0;gti < slen;gti++) {
												if (stoggle[gti].equals(toggle)) {
													if (gti == slen-1) {
														com=stoggle[0];
														MyAV.buttons[prod][9][i]=com;

													}
													else {
														com=stoggle[gti+1];
														MyAV.buttons[prod][9][i]=com;
													}
												}
											}
										}
										else {
											com=stoggle[0];
											MyAV.buttons[prod][9][i]=com;
										}


										// A "${tag}$" marker is cut out of the command; the tag
										// and the current time are kept in MyAV.
										if (com.contains("${")) {
											MyAV.secondaryTag=MyAV.extractMatch("((?<=\\$\\{).*(?=\\}\\$))",com);
											com=com.replace("${"+MyAV.secondaryTag+"}$","");
											MyAV.secondaryTagTime=new Date().getTime();
										}
										System.out.println("IS TOGGLE=="+com);
									}
									// 999 means no device switch; product becomes a real index
									// only through the input-store lookups below.
									int product = 999;
									String inty=null;


									int st = 0;
									int changeline=1;
									Boolean couldswitch=false;
									// st is the input's index in the store when the button name is
									// a known input, and negative when it is not.
									InputStore inputstore = new InputStore();
									if (inputstore.size() > 0) {
										st = inputstore.indexOfCommand(MyAV.buttons[prod][2][i]);
										if (st >= 0) {
											inty = inputstore.getInputType(st);
											couldswitch=true;
											MyAV.selectedInput = st;


											// If the current layout's device has field 19 set to
											// "PWOFF", its first PWON is sent before the input
											// switch, followed by a 1550 ms wait.
											if ((MyAV.currentLayout != 999) && (MyAV.devices[MyAV.currentLayout][19] != null) && (MyAV.devices[MyAV.currentLayout][19].equals("PWOFF"))){


												for(int cmdx = 0;(cmdx < 400 && MyAV.buttons[MyAV.currentLayout][2][cmdx] != null); cmdx++) {
													if (MyAV.buttons[MyAV.currentLayout][2][cmdx].equals("PWON")) {
														CommandDispatcher3.dispatch(act, cont, (MyAV.devices[MyAV.currentLayout][5]+MyAV.buttons[MyAV.currentLayout][0][cmdx]+MyAV.devices[MyAV.currentLayout][6]), MyAV.currentLayout, MyAV.buttons[MyAV.currentLayout][0][cmdx], cmdx, v, null);
														try {
															Thread.sleep(1550);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
														break;
													}
												}	
											}
										}

										// Looks up the bracketed form too; a match there means the
										// input is a source on this same device.
										int bracketst = inputstore.indexOfCommand("["+MyAV.buttons[prod][2][i]+"]");	

										// Continues if the plain name is a known input with a
										// type, or the bracketed form is known; otherwise product
										// stays 999 and no switch happens.
										if (((inty != null) && (st >= 0)) || (bracketst >= 0)) {
											couldswitch=true;
											MyAV.selectedInput = st;

											int inputdev;
											if (bracketst >= 0) {
												MyAV.selectedInput = bracketst;
												// Example: button "[TUNER]" gives currcom "TUNER"
												// and field 17 set to field 2 + "-TUNER".
												String currcom = MyAV.buttons[prod][2][i].replace("[", "").replace("]", "");
												MyAV.devices[prod][17] = null;
												MyAV.devices[prod][17]=MyAV.devices[prod][2]+"-"+currcom;


												// any other input is handled as a network source
												if ((currcom.equals("TUNER")) || (currcom.equals("HDRADIO")) || (currcom.equals("CD")) || (currcom.equals("TV")) || (currcom.equals("BD")) || (currcom.equals("XM")) || (currcom.equals("SIRIUS")) || (currcom.equals("DLNA")) ||  (currcom.equals("IPOD"))) {
													;
												}
												else {
													MyAV.devices[prod][17]=MyAV.devices[prod][2]+"-"+"NET";
													currcom="NET";
												}

												// Read per device (keyed by field 1). Null turns
												// DLNA into the pure "DLNA" source. BASIC or NET
												// keep the normal layout with changeline 1. Any
												// other value opens the DLNA browser and sets
												// changeline 999, so the relayout is skipped.
												String dlnactrl=new UserInfoReader().extractValue(act,"DLNACONTROLS",MyAV.devices[prod][1]);

												if (currcom.equals("DLNA")) {
													if (dlnactrl == null) MyAV.devices[prod][17]="DLNA";
													if ((dlnactrl != null) && ((dlnactrl.equals("BASIC") || (dlnactrl.equals("NET"))) && (currcom.equals("DLNA")))) {
														if (dlnactrl.equals("NET")) {
															MyAV.devices[prod][17]=MyAV.devices[prod][2]+"-"+"NET";
															currcom="NET";
														}
														changeline=1;
														MyAV.busy=true;
													}
													else {
														MyAV.devices[prod][17]="DLNA";
														if ((MyAV.popupWindow != null) && (MyAV.popupWindow.isShowing())) {
															MyAV.popupWindow.dismiss();
															System.out.println("DIMISS==19740");
														}

														// Same server lookup as the NOCODE-DLNA branch, and
														// it also records which product matched as the
														// selected server.
														String defaultserver=new UserInfoReader().extractValue(act,"DLNASERVER","DEFAULT");	

														String folder=null;
														if (defaultserver != null) {
															int uuidsize=MyAV.productsFound.size();
															System.out.println("setresult=="+defaultserver+"uuidsize=="+uuidsize);
															for(int i2 = 0; i2 < uuidsize;i2++) {
																String upnppath = (String)MyAV.upnpServers.get(i2);
																if (upnppath != null) {
																	String friendname = (String)MyAV.friendlyNames.get(i2);
																	String mac = (String)MyAV.deviceMacs.get(i2);
																	System.out.println("friendlyname=="+friendname+" dlnamac"+mac);
																	if ((friendname != null) && (mac != null) && (defaultserver.equals(friendname+mac))) {
																		MyAV.dlnaServerUrl = "http://" + ((String)MyAV.deviceIps.get(i2)) + upnppath;
																		MyAV.selectedServerIndex = i2;
																		folder =new UserInfoReader().extractValue(act,"DEFDLNAFOLDER",friendname+mac);
																		if ((folder != null) && (folder.equals("NONE"))) folder="0";

																		break;
																	}
																}
															}
														}

														System.out.println("serverIP="+MyAV.dlnaServerUrl);

														if (MyAV.dlnaServerUrl == null){
															DeviceList de = new DeviceList();
															de.showDeviceList(act, cont, 999);
														}

														if (folder == null) folder = "0";

														GlobalState.counter=10;
														PlayerViewBuilder pvb = new PlayerViewBuilder();
														pvb.buildPlayerLayout(act, cont, 0, prod);
														GlobalState.counter=11;
														DlnaBrowseStarter dlnast = new DlnaBrowseStarter();
														dlnast.startBrowse(act, cont, prod, MyAV.devices[prod][17], folder);



														changeline = 999;	
													}
												}
												else {
													MyAV.busy=true;
													changeline=1;
												}
												// NET sources open the on-screen network browser
												// when the device's field 33 contains "$GUI". Under
												// BASIC control they are instead relabelled as DLNA.
												if ((currcom != null) && (currcom.equals("NET"))) {
													if ((dlnactrl != null) && ((dlnactrl.equals("BASIC")))) {
														MyAV.devices[prod][17]=MyAV.devices[prod][2]+"-"+"DLNA";
													}
													else {
														if ((currcom.equals("NET")) && (MyAV.devices[prod][33] != null) && (MyAV.devices[prod][33].contains("$GUI"))) {
															// The display mode is chosen once and kept: from the
															// saved setting if present, else GRID, or LIST when
															// the screen height is under 70 mm, and the choice
															// is saved back.
															if (MyAV.displayMode == null) {
																MyAV.displayMode=new UserInfoReader().extractValue(act,"DLNADISPLAY",MyAV.devices[prod][1]);
																if (MyAV.displayMode == null) {
																	MyAV.displayMode = "GRID";
																	if (MyAV.screenHeightMm < 70) MyAV.displayMode="LIST";
																	MyAV.saveDeviceSetting(act, cont, "DLNADISPLAY", MyAV.devices[prod][1], MyAV.displayMode);
																}
															}
															if ((MyAV.displayMode != null) && (MyAV.displayMode.equals("LIST"))) MyAV.listMode = true;
															if ((MyAV.displayMode != null) && (MyAV.displayMode.equals("GRID"))) MyAV.listMode = false;



															while (MyAV.dlnaBrowsing) MyAV.guiState=1;
															MyAV.guiActive = 1;
															System.out.println("starting gui");

															Bitmap folderbit = MyAV.loadBitmap("folder_icon", MyAV.resourcePath+"images/folder_icon.png");
															BitmapDrawable folderi = new BitmapDrawable(folderbit);

															Bitmap musicbit = MyAV.loadBitmap("music_icon", MyAV.resourcePath+"images/music_icon.png");
															BitmapDrawable musici = new BitmapDrawable(musicbit);

															Bitmap videobit = MyAV.loadBitmap("video_icon", MyAV.resourcePath+"images/video_icon.png");
															BitmapDrawable videoi = new BitmapDrawable(videobit);
															// Sizes scale with the screen. With a height of
															// 1000: text is 23, rows are 15 when screenScale is
															// below 1 and 18 otherwise, and icons are 10% of the
															// height tall and 9% of the width wide.
															MyAV.listTextSize = (int)(MyAV.screenHeight * 0.023);
															if (MyAV.screenScale < 1) {
																MyAV.rowHeight = (int)(MyAV.screenHeight * 0.015);	
															}
															else {
																MyAV.rowHeight = (int)(MyAV.screenHeight * 0.018);	
															}

															int ius = (int)(MyAV.screenWidth * 0.090);
															System.out.println("screenwidth="+MyAV.screenWidth+" iconwidth"+(int)(MyAV.screenWidth * 0.07));

															int ius2 = (int)(MyAV.screenHeight * 0.1);
															folderi.setBounds(0, 0,ius, ius2);
															musici.setBounds(0, 0,ius, ius2);
															videoi.setBounds(0, 0,ius, ius2);

															MyAV.guiState=1;
															System.out.println("starting gui");
															GlobalState.counter=10;
															PlayerViewBuilder pvb = new PlayerViewBuilder();
															pvb.buildPlayerLayout(act, cont, 1, prod);
															GlobalState.counter=11;
															// Clears column 13 of up to 200 browse entries,
															// stopping at the first entry whose column 0 is
															// null.
															for(int i2 = 0;i2 < 200;i2++) {
																if (MyAV.entries[prod][i2][0] == null) break;
																MyAV.entries[prod][i2][13]="";
															}

															MyAV.browseState=0;
															// For commands containing "NSV", the characters at
															// positions 10 and 11 become the code, so such
															// commands must be at least 12 characters long.
															if (com != null) {
																if (com.contains("NSV")) {
																	MyAV.nsvCode=com.substring(10,12);
																}
																else if (com.equals("SLI29")) {
																	MyAV.nsvCode="F0";
																}
																else if (com.equals("SLI2A")) {
																	MyAV.nsvCode="F1";
																}
																else {
																	MyAV.nsvCode=null;
																}
															}

															// ONKYO devices get an NTCTOP command, passed with
															// index 9999.
															if ((MyAV.devices[prod][0] != null) && (MyAV.devices[prod][0].equals("ONKYO"))) {
																CommandDispatcher3.dispatch(act, cont, (MyAV.devices[prod][5]+"NTCTOP"+MyAV.devices[prod][6]), prod, "NTCTOP", 9999, v, null);
															}
															// A refresh thread is started for these brands.
															if ((MyAV.devices[prod][0] != null) && ((MyAV.devices[prod][0].equals("DENON")) || (MyAV.devices[prod][0].equals("MARANTZ")))) {
																NetAudioController.lastValue=null;
																MyAV.guiState = 1;
																MyAV.browseState=0;
																StartThread refreshT=new StartThread(this,act, cont, prod);
																refreshT.start();
															}

															changeline=999;
														}
													}
												}

												MyAV.busy=true;
												inputdev=prod;
											}
											else {
												// Plain inputs reset the selected device's source
												// marker to its bare field 2 and wait for any DLNA
												// browse to finish before the switch.
												if (MyAV.selectedDevice != 999) {
													MyAV.devices[MyAV.selectedDevice][17]=MyAV.devices[MyAV.selectedDevice][2];
												}
												while (MyAV.dlnaBrowsing) {
													MyAV.busy=true;
													try {
														Thread.sleep(200);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												inputdev=999;
												changeline=1;
											}

											// A product number from 0 to 49 is powered on with its
											// first PWON button. Any other value falls back to
											// inputdev, which is prod for bracketed inputs and 999
											// otherwise.
											if (st >= 0) {
												product=inputstore.getProductNumber(st);
											}
											else {
												product=999;
											}
											if ((product >= 0) && (product < 50)) {
												for(int h = 0;h < 400;h++) {
													if (MyAV.buttons[product][2][h] == null) break;
													if (MyAV.buttons[product][2][h].equals("PWON")) {
														CommandDispatcher3.dispatch(act, cont, (MyAV.devices[product][5]+MyAV.buttons[product][0][h]+MyAV.devices[product][6]), product, MyAV.buttons[product][0][h], h, v, null);
														break;
													}
												}
											}
											else {
												product=inputdev;
											}
										}
										else {
											changeline=1;	
											product=999;
										}
									}
									else {
										changeline=1;
										product=999;
									}

									// move the input highlight on IR devices
									if (couldswitch && (MyAV.currentLayout != 999) && (MyAV.devices[MyAV.currentLayout][3]!=null) && (MyAV.devices[MyAV.currentLayout][3].startsWith("IR"))) {
										// 99 is treated as 0, and 999 means no tile is
										// highlighted. getPosition returns a view id, and the
										// first child of that layout is tinted with a MULTIPLY
										// filter: the first color on the old tile, the second on
										// the new.
										if (MyAV.highlightedInput == 99) MyAV.highlightedInput=0;
										if (MyAV.highlightedInput != MyAV.selectedInput) {

											int las=-1;
											if (MyAV.highlightedInput != 999) las=inputstore.getPosition(MyAV.highlightedInput);

											if ((MyAV.highlightedInput != 999) && (las >= 0))	{
												RelativeLayout rln = (RelativeLayout)act.findViewById(las);
												if (rln != null){ 	

													Drawable sr = rln.getChildAt(0).getBackground();
													if (sr != null) {
														int prebac=Color.parseColor("#B3B1B1");
														if (prebac == 0) prebac=Color.BLACK;
														sr.setColorFilter(prebac, PorterDuff.Mode.MULTIPLY);
													}
												}
											}
											// The keyboard target comes from element 11 of the
											// input's detail list.
											MyAV.keyboardInput=(String)inputstore.getDetails(MyAV.selectedInput).get(11);
											MyAV.highlightedInput=MyAV.selectedInput;
											System.out.println("INPUT==="+MyAV.keyboardInput);

											las = inputstore.getPosition(MyAV.highlightedInput);

											if (las >= 0)	{
												RelativeLayout rln = (RelativeLayout)act.findViewById(las);
												if (rln != null){ 	

													Drawable sr=rln.getChildAt(0).getBackground();
													if (sr != null) {
														int prebac=Color.parseColor("#8080FF");
														if (prebac == 0) prebac=Color.BLACK;
														sr.setColorFilter(prebac, PorterDuff.Mode.MULTIPLY);
													}
												}
											}
										}
									}

									// sellay is the device being switched to, or prod when there
									// is none. Its own non-empty field 39 wins over prod's, and
									// the first TV button with that name is sent unless the value
									// is "OFF".
									if (couldswitch && (MyAV.tvDevice != 999)) {

										int sellay=product;
										if (product == 999) sellay=prod;
										String secd=null;
										if ((MyAV.devices[prod][39] != null) && (MyAV.devices[sellay][39] != null)) {
											if ( (MyAV.devices[sellay][39] != null) && (! MyAV.devices[sellay][39].contains("OFF"))) {
												System.out.println("TN="+prod+" sellay="+sellay+" "+MyAV.devices[sellay][39]);
												if (sellay != MyAV.tvDevice) secd=MyAV.devices[prod][39];										
												if (MyAV.devices[sellay][39].length() > 0) secd=MyAV.devices[sellay][39];
												if ( (secd != null) && ( ! secd.equals("OFF") )) {
													for(int h = 0;(h < 400 && MyAV.buttons[MyAV.tvDevice][2][h] != null);h++) {
														if (MyAV.buttons[MyAV.tvDevice][2][h].equals(secd)){
															CommandDispatcher3.dispatch(act, cont, (MyAV.devices[MyAV.tvDevice][5]+MyAV.buttons[MyAV.tvDevice][0][h]+MyAV.devices[MyAV.tvDevice][6]), MyAV.tvDevice, MyAV.buttons[MyAV.tvDevice][0][h], h, v, null);
															break;
														}
													}
												}
											}
										}
									}

									// entries[product] and entries[selectedDevice] are the same
									// row here, since selectedDevice was just set to product. The
									// clearing and relayout are skipped when changeline is 999
									// because the browser already drew its own view.
									if (product != 999) {
										GlobalState.counter=10;
										MyAV.deviceHistory[1][0] = product+"";
										MyAV.historyIndex = 1;
										MyAV.selectedDevice = product;
										System.out.println("resizetype"+changeline+" productsPICKED[prod][17="+MyAV.devices[prod][17]);
										if (changeline != 999) {
											MyAV.browseState=0;
											MyAV.busy=true;
											MyAV.busy=true;
											for(int cccg = 0;cccg < 200;cccg++) {
												if (MyAV.entries[product][cccg][0] == null) break;
												MyAV.entries[MyAV.selectedDevice][cccg][13]="";
												MyAV.entries[MyAV.selectedDevice][cccg][15]=null;
											}

											ScreenLayout la = new ScreenLayout();
											la.resizeLayout(act, cont, product, changeline);
										}
										GlobalState.counter=11;
									}
									// Stops after the first matching button, so duplicate names
									// further on are never used.
									break;
								}
								else {
									i++;
								}
							}	

							// 9999 marks "not found", which is passed as the index to the sends
							// below and blocks the KEYBOARDINPUT path.
							if (! foundcom) i=9999;

							// A ",@" macro such as "X,@Y" with dluc 100 sends X, waits 100 ms,
							// sends Y, waits 100 ms, then returns. This happens only when the
							// device's field 55 is null and go is set.
							if ((com.contains(",@")) && (MyAV.devices[prod][55] == null) && (go)) {
								String comas[]=com.split(",@");
								int auto=comas.length;
								for(int auti=0;auti < auto;auti++) {	
									CommandDispatcher3.dispatch(act, cont, (MyAV.devices[prod][5]+comas[auti]+MyAV.devices[prod][6]), prod, comas[auti], i, v, null);
									try {
										Thread.sleep(dluc);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								return;
							}	
							// A found KEYBOARDINPUT key only updates keyboard state and sends
							// nothing itself.
							if ((action.equals("KEYBOARDINPUT")) && (i != 9999)) {
								KeyboardController co=new KeyboardController();
								co.updateState(act, cont, prod, i, "1");
								return;
							}
							// Input keys also reach this send, so the input command goes out after
							// any power-on and TV switching above; when nothing matched, com is
							// empty and nothing is sent.
							if ((com != null) && (com.length() > 0) && (go)) {
								CommandDispatcher3.dispatch(act, cont, (MyAV.devices[prod][5]+com+MyAV.devices[prod][6]), prod, com, i, v, null);
							}
						}
					}
				}
			}
		}
	}	
}

/*
 * This background thread waits for a device's pairing cookie in `devices[index][38]`, checking
 * once per second. On each pass it counts down `pinLength` and, every `delayTime` ms, resends the
 * start command. Before a resend it may first dispatch the stop command or close a TCPSSL socket.
 * It then scans the device's response buffer with the start regex. A match is saved as
 * "AUTHCOOKIE", written into the cookie slot (which ends the loop) and reported through
 * `PairedNotifier`; no match posts `NotAuthorisedNotifier` when a title view exists.
 */
package com.ixveren.myav.pairing;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.lightsettings.PrefsEntryLauncher;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.cert.TcpSslConnector;

import java.io.IOException;
import java.util.Date;

class PairingPoller extends Thread {

	PairingMenu state;
	int index;

	PairingPoller(PairingMenu state, int index) {
		this.state = state;
		this.index = index;
	}

	public void run() {

		// The countdown starts at 30 and drops by one per one-second pass; `NotAuthorisedNotifier`
		// displays it.
		state.pinLength = 30;
		Long lastTime = new Date().getTime();
		int delayTime = 0;

		// This is the resend interval in milliseconds. With no value it stays 0, and the start
		// command is never resent.
		if (MyAV.buttons[index][5][state.startIndex] != null) {
			delayTime = Integer.parseInt(MyAV.buttons[index][5][state.startIndex]);
		}

		String startRegex = MyAV.buttons[index][1][state.startIndex];

		System.out.println("VIZ========StringsAndThings.startui==" + GlobalState.counter + "  " + (MyAV.devices[index][38] != null ? "<set>" : null));

		// The loop stops once the cookie slot is set, or at the start of any pass where
		// `GlobalState.counter` is 8 or less.
		while (MyAV.devices[index][38] == null) {

			if (GlobalState.counter <= 8) {
				break;
			}

			boolean repeatBool = false;

			// For example, with `delayTime`=5000 the flag is raised on the first pass more than 5
			// s after `lastTime`. `lastTime` is then reset, so resends are spaced at least that
			// far apart.
			if (delayTime != 0 && new Date().getTime() - lastTime > delayTime) {
				lastTime = new Date().getTime();
				repeatBool = true;
			}

			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			state.pinLength--;

			// Periodically resend the pairing start command
			if (MyAV.buttons != null) {
				if (MyAV.buttons[index][0][state.startIndex] != null) {
					if (repeatBool == true) {
						System.out.println("VIZ=======pairingStopCode==" + state.stopIndex);
						// A `stopIndex` of 999 means there is no stop command, so only the start
						// command is resent.
						if (state.stopIndex != 999) {
							// A "DROPCONNECTION" stop command is not dispatched; instead the
							// matching TCPSSL socket is closed.
							if (MyAV.buttons[index][0][state.stopIndex].equals("DROPCONNECTION")) {

								String atvCode = MyAV.buttons[index][13][state.startIndex];
								String atvTV = MyAV.buttons[index][14][state.startIndex];
								String ip = MyAV.devices[index][2];
								// When the start button has no code of its own, the device-level
								// code and value are used.
								if (atvCode == null) {
									atvCode = MyAV.devices[index][55];
									atvTV = MyAV.devices[index][4];
								}
								if (atvCode != null) {
									if (atvCode.startsWith("TCPSSL")) {
										String[] atvMain = atvCode.split("-");
										atvTV = atvMain[1];
										int socNum = index;
										// With three or more dash-separated parts, the socket slot
										// is the second part plus 20: "TCPSSL-3-x" uses slot 23.
										// With fewer parts, the slot is the device index.
										if (atvMain.length > 2) {
											socNum = Integer.parseInt(atvMain[1]) + 20;
											String mac = atvMain[2];
										}
										try {
											if (TcpSslConnector.sockets[socNum] != null) {
												TcpSslConnector.sockets[socNum].close();
											}
										} catch (IOException e1) {
											e1.printStackTrace();
										}
										System.out.println("ATV====DROPCONNECTION== ON SOXNUM=" + socNum);
										// The slot is cleared even if `close` threw.
										TcpSslConnector.sockets[socNum] = null;
										try {
											Thread.sleep(750L);
										} catch (InterruptedException e1) {
											e1.printStackTrace();
										}
									}
								}
							} else {
								CommandDispatcher3.dispatch(state.activity, state.context, MyAV.buttons[index][0][state.stopIndex], index, MyAV.buttons[index][0][state.stopIndex], state.stopIndex, null, null);
							}
							try {
								Thread.sleep(250L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						CommandDispatcher3.dispatch(state.activity, state.context, MyAV.buttons[index][0][state.startIndex], index, MyAV.buttons[index][0][state.startIndex], state.startIndex, null, null);
					}
				}
			}

			String inC = null;
			// Both the buffer and the regex are needed; the whole buffer is rescanned on every
			// pass.
			if (GlobalState.responseBuffers[index] != null && startRegex != null) {
				inC = MyAV.extractMatch(startRegex, GlobalState.responseBuffers[index].toString());
				System.out.println("VIZ=====inC==" + (inC != null ? "<received>" : null));
				if (inC != null) {
					PrefsEntryLauncher psl = new PrefsEntryLauncher();
					// The cookie is persisted under the device's key and then stored in the slot;
					// because the slot is now non-null, the loop ends after this pass.
					psl.replaceEntry(state.activity, "AUTHCOOKIE", MyAV.devices[index][31], inC);
					MyAV.devices[index][38] = inC;
					state.activity.runOnUiThread(new PairedNotifier(this));
				} else {
					if (state.titleView != null)
						state.activity.runOnUiThread(new NotAuthorisedNotifier(this));
				}
			}

		}
	}
}

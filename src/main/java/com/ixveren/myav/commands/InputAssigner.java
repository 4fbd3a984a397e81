/*
 * Claims stored input rows for a tapped device and puts their model names on the input tiles. Work
 * happens only when column 2 of MyAV.devices[buttonInt] equals tapcode. Each name in foundObjects
 * is then looked up among the stored commands. A match with an empty input type takes tapcode and
 * buttonInt, may raise an alert, and gets its model name in the store and on the tile whose view
 * id is the row's position; its index is returned at once. A match that already has a type only
 * gets its label refreshed, and 999 comes back when no row was claimed.
 */
package com.ixveren.myav.commands;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.AlertPopup;

import java.util.List;

public class InputAssigner {

	public int assignInput(Activity activity, Context context, String tapcode, String inresult, List<String> foundObjects, int buttonInt) {
		if (MyAV.devices[buttonInt][2].equals(tapcode)) {
			for (int s = 0; s < foundObjects.size(); s++) {
				String inputname = foundObjects.get(s);
				// InputStore keeps no state of its own; every instance reads and writes the static
				// InputLists, so a new one per pass sees the same rows.
				final InputStore inputStore = new InputStore();
				int foundint = -1;

				foundint = inputStore.indexOfCommand(inputname);
				System.out.println("INPUT===" + 31 + " foundint==" + foundint + " inputname" + inputname);
				String modelName = null;
				String type = null;
				String ircode = null;

				if (foundint >= 0) {
					// Indices follow getDetails: 0 display name, 1 model name, 2 input type, 7
					// position, 11 command.
					final List<String> itemObjects = inputStore.getDetails(foundint);
					type = itemObjects.get(2);
					String displayName = itemObjects.get(0);
					ircode = itemObjects.get(11);
					modelName = itemObjects.get(1);

					System.out.println("INPUT===" + 38 + " foundint==" + foundint + " type" + type);
					int position = Integer.parseInt(itemObjects.get(7));
					List<String> inputFoundObjects = inputStore.getDetails(foundint);
					// An empty stored type counts as unassigned, the same rule getInputType
					// applies.
					if (type.length() == 0)
						type = null;
					if (foundint >= 0 && type == null) {
						// The alert text also reads MyAV.devices[MyAV.currentLayout], and this
						// guard keeps that from running while currentLayout is 999.
						if (MyAV.showDeviceAlert && MyAV.currentLayout != 999 && MyAV.alertMode != 0) {

							double opac = 0.85;
							double opac2;
							if (MyAV.screenScale < 1) {
								opac2 = 0.9;
							} else {
								opac2 = 0.85;
								opac = 0.6;
							}

							// The shown device name is column 1, replaced by column 47 only when
							// column 1 contains an underscore and column 47 is set.
							String tname = MyAV.devices[buttonInt][1];
							if (MyAV.devices[buttonInt][1] != null && MyAV.devices[buttonInt][1].contains("_"))
								if (MyAV.devices[buttonInt][47] != null)
									tname = MyAV.devices[buttonInt][47];

							new AlertPopup().show(activity, context, "Device found", MyAV.devices[buttonInt][0] + " " + tname + " " + MyAV.devices[buttonInt][2] + " >>> " + MyAV.devices[MyAV.currentLayout][1] + " >>>\"" + displayName + "\" input<br>" + "To change this assignment:<br>" + " Slide along using the input scroll bar at the bottom of the screen.<br>" +

									" Click on\"" + displayName + "\".<br>" + " Click on the settings cog.<br>" + " Press advanced settings<br>" + " Choose another input under reassign input<br>" + " To return back to the controls for the " + MyAV.devices[MyAV.currentLayout][1] + " just click your android device's back button<br><br>" + "This alert will not show the next time you start MyAV<br><br>"
											+ "If you are having problems getting a device to work, please see our website www.remote-app.example for instructions", opac2, opac, 255, null, 0xffd8f2d8, 10000);

						}
						inputStore.setInputType(foundint, tapcode);
						inputStore.setProductNumber(foundint, buttonInt);
						if (position >= 0) {

							// A command starting with NOAVR- is rewritten with the claiming
							// device's index, so buttonInt 3 gives NOAVR-3, and the row's flag
							// becomes 999.
							if (ircode.startsWith("NOAVR-")) {
								inputStore.setCommand(foundint, "NOAVR-" + buttonInt);
								inputStore.setFlag(foundint, 999);
							}
							String modelname = null;

							// Column 47 without its exclamation marks is preferred over column 1,
							// so a column 1 of AB!C gives ABC; an IR device in column 3 takes
							// column 6 instead.
							if (MyAV.devices[buttonInt][47] != null)
								modelname = MyAV.devices[buttonInt][47].replace("!", "");
							else
								modelname = MyAV.devices[buttonInt][1].replace("!", "");

							if (MyAV.devices[buttonInt][3] != null && MyAV.devices[buttonInt][3].equals("IR"))
								modelname = MyAV.devices[buttonInt][6];

							if (modelname != null) {
								final RelativeLayout inputLayout = (RelativeLayout) activity.findViewById(position);

								// With no tile for the position, the else branch clears the stored
								// model name to an empty string; a missing sub layout or TextView
								// leaves the store unchanged.
								if (inputLayout != null) {

									final LinearLayout subLayout = (LinearLayout) inputLayout.getChildAt(2);
									if (subLayout != null) {
										final TextView tView = (TextView) subLayout.getChildAt(0);

										if (tView != null) {

											inputStore.setModelName(foundint, modelname);
											// The store is updated at once, while the TextView
											// change goes through runOnUiThread because views may
											// only be touched on the UI thread.
											activity.runOnUiThread(new SetTextRunnable(this, tView, modelname));

										}
									}
								} else
									inputStore.setModelName(foundint, "");
							}
						}

						return foundint;

					} else if (type != null && modelName == null) {
						int productNum = Integer.parseInt(inputFoundObjects.get(8));
						String modelname = null;
						// Only product numbers 0 to 39 index MyAV.devices; any other stored value
						// leaves modelname null and skips the label update.
						if (productNum >= 0 && productNum < 40) {
							if (MyAV.devices[productNum][47] != null)
								modelname = MyAV.devices[productNum][47].replace("!", "");
							else
								modelname = MyAV.devices[productNum][1].replace("!", "");

							if (MyAV.devices[productNum][3] != null && MyAV.devices[productNum][3].equals("IR"))
								modelname = MyAV.devices[productNum][6];
						}

						if (modelname != null && position >= 0) {

							final RelativeLayout inputLayout = (RelativeLayout) activity.findViewById(position);

							if (inputLayout != null) {

								final LinearLayout subLayout = (LinearLayout) inputLayout.getChildAt(2);
								if (subLayout != null) {
									final TextView tView = (TextView) subLayout.getChildAt(0);
									if (tView != null) {
										System.out.println("PRODNAME===" + modelname);
										inputStore.setModelName(foundint, modelname);
										activity.runOnUiThread(new SetProdNameRunnable(this, tView, modelname));

									}
								}

							}

						}
					}
				}
			}
		}
		return 999;
	}

}

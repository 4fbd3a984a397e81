/*
 * Links device rows in the shared MyAV.devices table to entries in an InputStore and to their
 * input buttons on screen. assignDevices first tries SlotAssigner's channel match for device j.
 * When that finds no slot, it walks every stored input to copy the type and index of the matching
 * device row. It then offers each still-unslotted device among rows 0–19 to InputAssigner, and
 * creates inputs and buttons for "!" rows not yet stored. View changes go through runnables posted
 * with runOnUiThread, and the public assigning flag makes a second call wait unless
 * GlobalState.counter is 1.
 */
package com.ixveren.myav.commands;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.ButtonFactory;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.listeners.RemoteKeyClickListener;

import java.util.Arrays;
import java.util.List;

public class DeviceAssigner {

	/**
	 * Set while an assignment pass runs and cleared at its end; callers poll it before starting.
	 */
	public boolean assigning = false;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void assignDevices(Activity activity, Context context, int j) {
		String productType = MyAV.devices[j][2];
		// Rows with no product type, or a type starting with "^" or "!", trigger nothing; "!" rows
		// are only handled in the general-options loop of another device's pass.
		if (productType != null && !(productType.startsWith("^") || productType.startsWith("!"))) {
			// Only a start value; assignToSlot overwrites it before any test.
			int posRes = -2;
			InputStore inputstore = new InputStore();
			int inputCount = inputstore.size();
			// With an empty store nothing is assigned and the assigning flag is never touched.
			if (inputCount > 0) {
				System.out.println("assign======35" + MyAV.devices[j][1] + " 47="
						+ MyAV.devices[j][47] + " prodTpe=" + productType);

				// Only device rows 0–19 are scanned by the loops below.
				int maxInputs = 20;

				// Waits in 250 ms steps while another pass holds the flag; the wait is skipped
				// whenever GlobalState.counter is 1, and an interrupt just prints and keeps
				// waiting.
				while (GlobalState.counter != 1 && assigning) {
					try {
						Thread.sleep(250L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				assigning = true;

				// Button size is 16% of the width by 8% of the height, e.g. 204x64 on 1280x800;
				// screens with scale below 1 use 33% by 5.8% instead.
				int dimension1 = (int) (MyAV.screenWidth * .16);
				int dimension2 = (int) (MyAV.screenHeight * .08);

				if (MyAV.screenScale < 1.0d) {
					dimension1 = (int) (MyAV.screenWidth * .33);
					dimension2 = (int) (MyAV.screenHeight * .058);
				}
				// A non-negative index means device j matched a stored input by channel and was
				// already placed, so all the remaining work is skipped.
				posRes = new SlotAssigner().assignToSlot(activity, context, j);
				if (posRes < 0) {
					// FOR INPUTS OR DEVICES WITHIN THE INPUT FORM
					for (int index = 0; index < inputCount; index++) {
						// Positions used in the details list: 1 model name, 2 type, 6 device
						// index, 9 hardware id, 11 name ID tag.
						List inputDetails = inputstore.getDetails(index);
						String modelName = (String) inputDetails.get(1);
						String nameID = (String) inputDetails.get(11);
						String type = (String) inputDetails.get(2);
						String inputName = (String) inputDetails.get(3);

						// GET THE REFERRENCE TO THE WIDGET FOR THIS INPUT
						int layoutId = inputstore.getPositionValue(index);

						// FIND THE AV RECEIVER DEVICE
						if (modelName.length() > 0) {
							// The first device row whose model name equals the input's model wins;
							// a null model name ends the search early.
							for (int j1 = 0; j1 < maxInputs; j1++) {
								if (MyAV.devices[j1][1] == null)
									break;
								if (MyAV.devices[j1][1] != null 
									&& MyAV.devices[j1][1].equals(modelName)) {

									// Inputs tagged NOAVR- are renumbered to the matching row,
									// e.g. row 4 gives "NOAVR-4", and get hardware id "999".
									if (nameID != null
											&& nameID.startsWith("NOAVR-")) {
										inputDetails.set(11, "NOAVR-" + j1);
										inputDetails.set(9, "999");
									}

									inputDetails.set(2, MyAV.devices[j1][2]);// product
									inputDetails.set(6, "" + j1);// index
									// FIND THE WIDGET FOR THIS INPUT SO THAT A
									// LINK CAN BE CREATED FROM IT TO THE AV
									// RECEIVER DEVICE
									if (layoutId > 0) {
										RelativeLayout newParent = (RelativeLayout) activity
												.findViewById(layoutId);
										if (newParent != null) {
											// The title TextView is expected as the first child of
											// the button's third child; any missing level just
											// skips the relabel.
											LinearLayout a0Parent = (LinearLayout) newParent
													.getChildAt(2);
											if (a0Parent != null) {
												TextView title = (TextView) a0Parent.getChildAt(0);
												if (title != null) {
													String deviceName;
													// The display name in column 47 is preferred over
													// the model name, and "!" markers are stripped
													// before display.
													if (j1 < 40
															&& MyAV.devices[j1][47] != null)
														deviceName = MyAV.devices[j1][47];
													else
														deviceName = MyAV.devices[j1][1];
													String inputString = deviceName.replace("!","");
													String thisTag = (String) inputDetails.get(11);
													
													// The view must be changed on the UI thread, so the
													// new tag and title are handed to a runnable.
													activity.runOnUiThread(new LayoutTagTextUpdater(
																	DeviceAssigner.this,
																	newParent,
																	thisTag,
																	title,
																	inputString)
													);
												}
											}
										}
									}
									// Writes the changed details list back so the store keeps the
									// new type, index and tag, even when no view was found.
									inputstore.updateInput(index,inputDetails);
									break;
								}
							}
						}
					}
					System.out.println("assign======prod="+ j+" avrprod="+MyAV.mainDevice);
					// FOR GENERAL DEVICES NOT IN THE INPUT FORM
					for (int j1 = 0; j1 < maxInputs; j1++) {
						if (MyAV.devices[j1][2] != null) {
							// Every row with a product type is tried against the channel slots
							// again; only rows that still get no slot go on.
							posRes = new SlotAssigner().assignToSlot(activity, context, j1);
							if (posRes < 0) {
								Boolean searchForDevice = hasDevice(MyAV.devices[j1][2]);
								System.out.println("assign======searchfordev==" + searchForDevice + " xxx=="+ MyAV.devices[j1][2]);
								// IF THERE IS A DEVICE THAT CAN USE AN INPUT
								if (searchForDevice != true) {
									new InputAssigner().assignInput(activity,context,"TV",MyAV.devices[j1][2],Arrays.asList("TV-CD","TV","AUX1","AUX2","HDMI5","HDMI6"), j1);
									new InputAssigner().assignInput(activity,context,"BDP",MyAV.devices[j1][2],Arrays.asList("BD","HDP","DVD","AUX1","AUX2","HDMI5","HDMI6"), j1);
									new InputAssigner().assignInput(activity,context,"GAME",MyAV.devices[j1][2],Arrays.asList("GAME","PC","AUX1","AUX2","DVD","BD","HDMI5","HDMI6"), j1);
									new InputAssigner().assignInput(activity,context,"SAT",MyAV.devices[j1][2],Arrays.asList("SAT","AUX1","AUX2","HDMI5","HDMI6"), j1);
									new InputAssigner().assignInput(activity,context,"CABLE",MyAV.devices[j1][2],Arrays.asList("SAT","AUX1","AUX2","HDMI5","HDMI6"), j1);
									new InputAssigner().assignInput(activity,context,"HDR",MyAV.devices[j1][2],Arrays.asList("DVR","VCR","AUX1","AUX2", "HDMI5", "HDMI6"), j1);
									new InputAssigner().assignInput(activity,context,"PC",MyAV.devices[j1][2],Arrays.asList("PC","AUX1","AUX2","VCR", "HDMI5", "HDMI6"), j1);
									new InputAssigner().assignInput(activity,context,"IPTV",MyAV.devices[j1][2],Arrays.asList("AUX1","AUX2", "VCR", "PC", "HDMI5", "HDMI6","SAT"), j1);
									new InputAssigner().assignInput(activity,context,"STREAMER",MyAV.devices[j1][2],Arrays.asList("MEDIA","AUX1", "AUX2", "VCR", "PC", "HDMI5", "HDMI6"), j1);
								}
							}
						}
					}
					// FOR GENERAL OPTIONS
					for (int j1 = 0; j1 < maxInputs; j1++) {
						// This pass only takes rows whose product type starts with "!" and that
						// have a model name.
						if (MyAV.devices[j1][2] == null
								|| !MyAV.devices[j1][2].startsWith("!")
								|| MyAV.devices[j1][1] == null)
							continue;
						boolean createInput = false;
						List thisInput = inputstore.findByModelName(MyAV.devices[j1][1]);
						System.out.println("PJDEVICE==FIND==INPUT Name=" + MyAV.devices[j1][1] + " thisInput" + thisInput);
						if (thisInput != null) {
							String thisType = (String) thisInput.get(2);
							if (thisType.equals("!LIGHTS"))
								createInput = true;
						} else if (MyAV.devices[j1][2].equals("!LIGHTS")) {
							createInput = true;
						}
						// Only rows without a stored input for their model name get a new input
						// and button.
						if (thisInput == null) {
							String note = "";
							if (MyAV.devices[j1][31] != null)
								note = MyAV.devices[j1][31];
							// The new input's position is one past the current maximum, e.g. 7
							// gives 8, while the button is built with the old maximum.
							int lastPosition = inputstore.maxPosition();
							int thisID = lastPosition + 1;

							String id = "NOAVR-" + j1;
							String deviceName = null;
							if (MyAV.devices[j1][47] != null)
								deviceName = MyAV.devices[j1][47];
							else
								deviceName = MyAV.devices[j1][1];

							deviceName = deviceName.replace("!","");

							// IR devices show the name in column 6 instead.
							if (MyAV.devices[j1][3] != null
									&& MyAV.devices[j1][3].equals("IR")) {
								deviceName = MyAV.devices[j1][6];
							}
							System.out.println("PJDEVICE==[2]="+ MyAV.devices[j1][2] + " [1]=="+ MyAV.devices[j1][1] + " thisInput" + thisInput);
							// The name ID "NOAVR-" plus the row index and hardware id 999 let the
							// input-form loop of a later pass find and renumber this entry.
							inputstore.addInput(1,MyAV.devices[j1][2].replace("!","") //input type
									,MyAV.devices[j1][1]// model name
									,MyAV.devices[j1][2] //product type
									,note, "", "", j1
									,thisID,j1 //product number
									,999 // hw ID
									,-1
									,id //name ID
									,"", "", "", "");
							// When MyAV.mainDevice is 999, the input is stored but no button is
							// built.
							if (MyAV.mainDevice != 999) {
								LinearLayout wrapper = (LinearLayout) activity
										.findViewById(50042);
								RelativeLayout parent = new ButtonFactory().buildButton(activity,context,"TEXT:"+ MyAV.devices[j1][2].replace("!", "")+ ":#FFFFFF:0.8",deviceName,lastPosition,dimension1,dimension2,"#EBC7C7",null);
								parent.setTag(id);
								RemoteKeyClickListener inputClickCommand = new RemoteKeyClickListener();
								parent.setOnClickListener(inputClickCommand);
								// Carries the row index and 999 joined by "%-%", e.g. "3%-%999".
								parent.setContentDescription(j1+"%-%"+ 999);//avr index added to content
								parent.setClickable(true);
								parent.setOnTouchListener(new HighlightHolder().listener);
								if (!id.startsWith("NOAVR") || id.equals("AVHOME")) {
									parent.setOnLongClickListener(new InputDragListener());
								}
								parent.setOnDragListener(new InputDragListener());
								
								// The tag set above lets LayoutInserter skip the insert if a
								// button with this id is already shown.
								activity.runOnUiThread(new LayoutInserter(DeviceAssigner.this,activity,id,parent));
							}
						}
					}
				}
				// Clears the flag so waiting calls can proceed.
				assigning = false;
			}
		}
	}

	/**
	 * Searches a fresh InputStore by name for the given product type; a negative index means no
	 * such input exists.
	 */
	protected boolean hasDevice(String devType) {
		InputStore inputstore = new InputStore();
		int match = inputstore.indexOfName(devType);
		return (match >= 0);
	}
}

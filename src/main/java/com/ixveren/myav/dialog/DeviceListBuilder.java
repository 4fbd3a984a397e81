/*
 * Runs on the UI thread to build the device-selection dialog for one device type, or for DLNA
 * servers when selection is 999, and adds it to the activity's main layout. Device data comes from
 * the parallel MyAV lists (productsFound, deviceTypes, deviceIps, deviceMacs and others), all read
 * by the same index, with one table row per matching device. Multi-select types get row checkboxes
 * handled by DeviceList.checkListener; servers, AVRs, AMPs and beacons get rows that are tapped
 * through the shared ClickState listener. Selection state is reset before building, and a repeated
 * MAC address turns the footer into a network warning.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.ui.threading.ImageBackgroundSetter;
import com.ixveren.myav.ui.CircleIconView;
import com.ixveren.myav.ui.RoundRectLabelView;
import com.ixveren.myav.ui.RoundRectView;
import com.ixveren.myav.settings.DeviceTypeNames;
import com.ixveren.myav_pana_trial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * DeviceList passes the same activity as both activity and hostActivity: views are built with the
 * first, and R.id.main is looked up on the second.
 */
class DeviceListBuilder implements Runnable {
	final Activity activity;
	final int selection;
	final Activity hostActivity;
	final DeviceList owner;

	DeviceListBuilder(DeviceList owner, Activity activity, int selection, Activity hostActivity) {
		this.owner = owner;
		this.activity = activity;
		this.selection = selection;
		this.hostActivity = hostActivity;
	}

	@Override
	public void run() {

		// Marks a dialog as open; this is reset to 0 at the end if the dialog cannot be attached.
		MyAV.dialogOpen = 1;
		// A new list replaces any earlier selection, so DeviceCheckListener only ever sees ids
		// checked in this dialog.
		MyAV.selectedDeviceIds = new ArrayList<Integer>();
		MyAV.selectedDeviceIds.clear();
		int availableRoomHeight = MyAV.screenHeight;
		// The second test overrides the first, so scale 2.0 keeps the full height, 1.2 uses 80%
		// and 0.75 uses 50%; for example, 800 px becomes 800, 640 or 400.
		if (MyAV.screenScale < 1.5) {
			availableRoomHeight = (int) (MyAV.screenHeight * 0.8);
		}
		if (MyAV.screenScale < 1.0) {
			availableRoomHeight = (int) (MyAV.screenHeight * 0.5);
		}

		// Cleared so that the default checkbox starts unchecked in the shared state too.
		MyAV.setAsDefault = 0;
		ScrollView deviceScrollView = new ScrollView(activity);
		LinearLayout deviceDialogLayout = new LinearLayout(activity);
		deviceDialogLayout.setOrientation(LinearLayout.VERTICAL);
		deviceDialogLayout.setId(47888);
		deviceDialogLayout.setContentDescription(selection + "");
		deviceDialogLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		LinearLayout descriptionLayout = new LinearLayout(activity);
		descriptionLayout.setOrientation(LinearLayout.VERTICAL);
		TextView deviceTitle = new TextView(activity);
		deviceTitle.setTypeface(MyAV.mainFont, 0);
		deviceTitle.setTextColor(Color.BLACK);
		TableLayout deviceTableLayout = new TableLayout(activity);
		deviceTableLayout.setId(50004);
		int scrollBoxHeight = availableRoomHeight;
		String deviceType = "";
		// 999 means the DLNA server list, which has no device type; any other selection is an
		// index into deviceTypes.
		if (selection == 999) {
			deviceType = "";
		} else {
			deviceType = MyAV.deviceTypes.get(selection);
		}

		String displayName = deviceType;
		// A null type entry leaves displayName null; only a real type is translated to its display
		// name.
		if (deviceType != null) {
			DeviceTypeNames devicelabel = new DeviceTypeNames();
			displayName = devicelabel.getDeviceName(deviceType);

		}
		// The loop scans from the first to the last index of this type, inclusive, and filters by
		// type again, so that with [TV, AVR, TV] and "TV" it visits 0..2 but shows only 0 and 2.
		// The server list scans all of productsFound.
		int startIndex = MyAV.deviceTypes.indexOf(deviceType);
		int endIndex = MyAV.deviceTypes.lastIndexOf(deviceType);
		if (selection == 999) {
			endIndex = MyAV.productsFound.size() - 1;
			startIndex = 0;
		}

		if (this.selection != 999) {
			deviceTitle.setText("Multiple " + displayName + "s Found!");
		} else {
			deviceTitle.setText("Choose your DLNA server");
		}
		// The title is 3.8% of the usable height in pixels; for example, 640 px gives 24 px.
		int titleFontSize = (int) (scrollBoxHeight * 0.038);
		deviceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
		deviceTitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		deviceTitle.setTextColor(Color.WHITE);
		descriptionLayout.addView(deviceTitle);

		if (this.selection != 999) {
			TextView deviceSubtitle = new TextView(activity);
			int subtitleFontSize = (int) (scrollBoxHeight * 0.032);
			deviceSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleFontSize);
			deviceSubtitle.setTextColor(Color.WHITE);
			LinearLayout profileSpinnerContainer = new LinearLayout(activity);
			descriptionLayout.setOrientation(LinearLayout.VERTICAL);
			// showProfiles is given the container and the box height before the container is added
			// under the title.
			new ProfileListDialog().showProfiles(owner.activityRef.get(), activity, scrollBoxHeight, profileSpinnerContainer, MyAV.currentLayout);
			profileSpinnerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			descriptionLayout.addView(profileSpinnerContainer);
			// These three types are picked with a single tap on a row, so the wording is singular;
			// other types are chosen with several checkboxes.
			if (deviceType.equals("AVR") || deviceType.equals("AMP") || deviceType.equals("BEACON")) {
				deviceSubtitle.setText("Please select the " + displayName + " to add to " + MyAV.profileNames.get(MyAV.currentProfile));
			} else {
				deviceSubtitle.setText("\nPlease select the " + displayName + "s to add to " + MyAV.profileNames.get(MyAV.currentProfile));
			}
			deviceSubtitle.setTypeface(MyAV.mainFont, 0);
			deviceSubtitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			descriptionLayout.addView(deviceSubtitle);
		}

		descriptionLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		deviceDialogLayout.addView(descriptionLayout);
		String deviceMacList = "";
		// Cleared when a MAC address repeats; it decides between the default option and the
		// network warning in the footer.
		boolean reliableMacDetected = true;
		boolean assignedBeaconFound = false;

		// endIndex is inclusive, hence the + 1.
		for (int index = startIndex; index < endIndex + 1; index++) {
			if (MyAV.productsFound.get(index) != null) {
				String udn = MyAV.productsFound.get(index);
				if (udn != null) {
					// Entries with no udn or no location are skipped, because the detail text
					// needs the location.
					String location = MyAV.deviceIps.get(index);
					if (location != null) {

						String productType = MyAV.deviceTypes.get(index);
						String assignedRoom = MyAV.upnpServers.get(index);
						String assignedProfile = MyAV.devicePositions.get(index);
						// && binds tighter than ||. Servers are listed when they have a
						// upnpServers entry. Devices of the chosen type are listed only while they
						// have no devicePositions entry, except beacons, which are listed even
						// when already assigned.
						if (selection == 999 && assignedRoom != null || productType != null && selection != 999 && deviceType.equals(productType)
								&& (assignedProfile == null || deviceType.equals("BEACON"))) {
							String assignedProfileLabel = null;
							int assignedProfileNumber = 0;
							if (deviceType.equals("BEACON")) {
								if (assignedProfile != null) {

									// The first character of the position string is read as the
									// profile number; for example, "3..." gives profile 3, and a
									// non-digit there throws NumberFormatException.
									assignedProfileNumber = Integer.parseInt(assignedProfile.substring(0, 1));

									assignedProfileLabel = "Assigned to profile " + MyAV.profileNames.get(assignedProfileNumber) + "(" + assignedProfileNumber
											+ ")";
									// A beacon in the current profile gets the "current" wording
									// and enables the Clear All Beacons button below.
									if (assignedProfileNumber == MyAV.currentProfile) {
										assignedProfileLabel = "Assigned to current profile " + MyAV.profileNames.get(assignedProfileNumber) + "("
												+ assignedProfileNumber + ")";
										assignedBeaconFound = true;
									}
								}
							}
							String logoIdentifier = MyAV.iconUrls.get(index);
							String make = MyAV.deviceMakes.get(index);
							String modelText = "";
							String deviceName = MyAV.friendlyNames.get(index);
							String macText = MyAV.deviceMacs.get(index);
							// A model name containing "_" is replaced by the foundModels entry at
							// the same index.
							if (MyAV.modelNames.get(index) != null && MyAV.modelNames.get(index).contains("_")) {
								modelText = MyAV.foundModels.get(index);
							} else {
								modelText = MyAV.modelNames.get(index);
							}
							TableRow deviceListRow = null;
							LinearLayout deviceInfoLayout = null;
							TextView deviceDetailsText = null;
							TextView deviceModelText = null;
							ImageView deviceLogoImageView = null;
							// LINEAR LAYOUT TO HOLD ROW
							deviceListRow = new TableRow(activity);
							deviceListRow.setGravity(Gravity.CENTER);
							deviceInfoLayout = new LinearLayout(activity);
							deviceInfoLayout.setPadding(3, 6, 3, 3);
							if (assignedProfileLabel != null) {
								// Rows already assigned to a profile get a pale tint so they stand
								// out from the white rows.
								deviceInfoLayout.setBackgroundColor(0xFFEEFEFE);
							} else {
								deviceInfoLayout.setBackgroundColor(Color.WHITE);
							}

							LinearLayout logoContainer = new LinearLayout(activity);
							// The id, 70000 plus the row index, is passed to LogoLoader so it can
							// address this container; only http icon URLs are loaded, after a
							// "blank" background is set.
							int logoId = 70000 + index;
							logoContainer.setId(logoId);
							if (logoIdentifier != null && logoIdentifier.contains("http")) {
								new ImageBackgroundSetter().setImageBackground(owner.activityRef.get(), activity, logoContainer, "blank", 0);
								deviceInfoLayout.addView(logoContainer);
								new LogoLoader().loadLogo(owner.activityRef.get(), activity, logoIdentifier, logoId);
							}
							// Multi-select types get a checkbox whose id is index + 9000, for
							// example 9003 for row 3, which DeviceCheckListener's > 8999 test
							// treats as a device.
							if (selection != 999 && !deviceType.equals("AVR") && !deviceType.equals("AMP") && !deviceType.equals("BEACON")) {
								LinearLayout checkboxLayout = new LinearLayout(activity);
								checkboxLayout.setBackgroundColor(Color.WHITE);
								CheckBox deviceCheckBox = new CheckBox(activity);
								deviceCheckBox.setId(index + 9000);
								deviceCheckBox.setOnCheckedChangeListener(owner.checkListener);
								deviceCheckBox.setBackgroundColor(Color.WHITE);
								checkboxLayout.setPadding(4, 4, 4, 4);
								checkboxLayout.addView(deviceCheckBox);
								checkboxLayout.setGravity(Gravity.CENTER);
								deviceListRow.addView(checkboxLayout);

							}
							LinearLayout deviceTextRowLayout = new LinearLayout(activity);
							deviceTextRowLayout.setOrientation(LinearLayout.VERTICAL);
							LinearLayout deviceNameRowLayout = new LinearLayout(activity);
							deviceNameRowLayout.setOrientation(LinearLayout.HORIZONTAL);
							deviceLogoImageView = new ImageView(activity);
							Bitmap deviceLogoBitmap = null;
							// A local brand image is looked for at resourcePath + "images/" +
							// lower-case make + ".png"; for example, make "ABC" gives
							// images/abc.png.
							if (make != null) {
								String localsettings = make.toLowerCase(Locale.getDefault());
								String gpic = MyAV.resourcePath + "images/" + localsettings + ".png";

								File f = new File(gpic);
								if (f.exists()) {
									deviceLogoBitmap = MyAV.loadBitmap(localsettings, f.toString());

								}
							}
							deviceModelText = new TextView(activity);
							deviceModelText.setTypeface(MyAV.mainFont, 0);
							deviceModelText.setTextColor(Color.BLACK);
							String nickName = "";
							// When a brand image is found it replaces the make, so the text shows
							// only the model; otherwise the text is "make model", or the friendly
							// name for servers.
							if (deviceLogoBitmap != null) {
								BitmapDrawable deviceLogoDrawable = new BitmapDrawable(deviceLogoBitmap);
								double aspectRatio = (double) deviceLogoBitmap.getWidth() / (double) deviceLogoBitmap.getHeight();
								int imageHeight = (int) (scrollBoxHeight * 0.05);
								// The logo is 5% of the box height and keeps its aspect ratio: a
								// 640 px box gives 32 px, and a 200x50 bitmap (ratio 4) becomes
								// 128 px wide.
								int imageWidth = (int) (imageHeight * aspectRatio);
								deviceLogoImageView.setLayoutParams(new TableRow.LayoutParams(imageWidth, imageHeight));
								deviceLogoImageView.setBackgroundDrawable(deviceLogoDrawable);
								deviceNameRowLayout.addView(deviceLogoImageView);
								nickName = " " + modelText;
							} else {
								if (this.selection != 999) {
									nickName = make + " " + modelText;
								} else {
									nickName = deviceName;
								}
							}
							deviceModelText.setText(nickName);
							int modelFontSize = titleFontSize;
							// Server rows use 75% of the title size, so 24 px becomes 18 px.
							if (this.selection == 999) {
								modelFontSize = (int) (titleFontSize * 0.75);
							}
							deviceModelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, modelFontSize);

							deviceNameRowLayout.addView(deviceModelText);
							deviceNameRowLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							deviceTextRowLayout.addView(deviceNameRowLayout);
							deviceDetailsText = new TextView(activity);
							deviceDetailsText.setTextColor(Color.BLACK);
							String deviceDetails = "";
							// deviceMacList is a comma-joined list of MACs already shown; for
							// example, "AA,BB," already contains "AA", which marks the network as
							// having duplicate MACs.
							if (macText != null && deviceMacList.contains(macText)) {
								reliableMacDetected = false;

							}
							// Beacons show their address and signal instead of a MAC, so they
							// never add to deviceMacList.
							if (deviceType.equals("BEACON")) {
								String ipText = "Address= " + location;
								deviceDetails = ipText + "\nSignal Strength " + MyAV.xmlUrls.get(index);
							} else {
								// A location starting with "WEB" is shown as web control instead
								// of an IP address.
								if (location != null && location.startsWith("WEB")) {
									location = " Web Control";
								}
								deviceDetails = "IP Address= " + location + " " + "\nMAC Address=" + macText;
								deviceMacList = deviceMacList + macText + ",";
								deviceDetails = deviceDetails + "\nFriendly Name=" + deviceName;

							}
							if (assignedProfileLabel != null) {
								deviceDetails = deviceDetails + "\n" + assignedProfileLabel;
							}
							// A location containing "@" replaces all the detail text, including
							// the MAC and assignment lines, with the infrared label.
							if (location != null && location.contains("@")) {
								deviceDetails = "IR (infrared)";
							}
							if (MyAV.debugMode == 1) {
								deviceDetails = deviceDetails + "\nUUID=" + udn;
							}
							deviceDetailsText.setText(deviceDetails);
							deviceDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scrollBoxHeight * 0.022));
							deviceTextRowLayout.addView(deviceDetailsText);
							deviceTextRowLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							deviceInfoLayout.addView(deviceTextRowLayout);

							// Single-pick rows carry "PRODUCTPICKED-<selection>-<index>", for
							// example "PRODUCTPICKED-999-4", so the shared click listener receives
							// both the list and the row.
							if (selection == 999 || deviceType.equals("AVR") || deviceType.equals("AMP") || deviceType.equals("BEACON")) {
								deviceInfoLayout.setTag("PRODUCTPICKED-" + selection + "-" + index);
								deviceInfoLayout.setOnTouchListener(new HighlightHolder().listener);
								deviceInfoLayout.setContentDescription(selection + "");
								deviceInfoLayout.setOnClickListener(new ClickState().clickListener);

							}
							// Counts every row built; this method never resets it.
							MyAV.deviceRowCount = MyAV.deviceRowCount + 1;
							deviceListRow.addView(deviceInfoLayout);
							// For the server list the duplicate flag is undone after each row, so
							// the network warning never appears there.
							if (selection == 999 && reliableMacDetected == false) {
								reliableMacDetected = true;
							}
							deviceTableLayout.addView(deviceListRow);
							// New linear block to draw a line between rows
							TableRow separatorRow = null;
							LinearLayout separatorLayout = null;
							// A separator row made of a black layout with 2 px of bottom padding
							// draws the line under each device.
							separatorRow = new TableRow(activity);
							separatorRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							separatorLayout = new LinearLayout(activity);
							separatorLayout.setOrientation(LinearLayout.VERTICAL);
							separatorLayout.setPadding(0, 0, 0, 2);
							separatorLayout.setBackgroundColor(0xFF000000);
							separatorRow.addView(separatorLayout);
							deviceTableLayout.addView(separatorRow);
						}
					}
				}
			}
		}

		deviceDialogLayout.addView(deviceTableLayout);
		LinearLayout completionRowLayout = new LinearLayout(activity);
		completionRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView completionText = new TextView(activity);
		completionText.setTypeface(MyAV.mainFont, 0);
		completionText.setTextColor(Color.BLACK);
		String completionLabel = deviceType;
		if (selection == 999) {
			completionLabel = "server";
		}
		// With reliable MACs, only the server list gets text ("Set as default server "); device
		// lists leave the footer text empty.
		if (reliableMacDetected) {
			if (selection == 999) {
				completionText.setText("Set as default " + completionLabel + " ");

			}
		} else {

			completionText.setText("'Profiles not available'" + "\nNetwork Bridge Detected/Duplicate Mac Addresses" + "\nPlease check your network settings");
		}
		completionText.setGravity(Gravity.CENTER);
		completionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scrollBoxHeight * 0.022));
		completionRowLayout.addView(completionText);
		// This checkbox gets no id, so getId returns View.NO_ID (-1) and DeviceCheckListener
		// routes it to setAsDefault.
		if (reliableMacDetected) {
			if (selection == 999) {
				CheckBox completionCheckBox = new CheckBox(activity);
				completionCheckBox.setOnCheckedChangeListener(owner.checkListener);
				completionCheckBox.setBackgroundColor(Color.WHITE);
				completionRowLayout.setPadding(10, 10, 10, 10);
				completionRowLayout.addView(completionCheckBox);
			}
		}
		completionRowLayout.setGravity(Gravity.CENTER);
		deviceDialogLayout.addView(completionRowLayout);
		// Multi-select types get an Add button 12% of the screen height square, tagged
		// "MULTIPRODUCT-<type>" (for example "MULTIPRODUCT-TV") with the selection as its content
		// description.
		if (this.selection != 999 && !deviceType.equals("AVR") && !deviceType.equals("AMP") && !deviceType.equals("BEACON")) {

			// Add the add button
			RelativeLayout addProductButton = new RelativeLayout(activity);

			int buttonSize = (int) (MyAV.screenHeight * 0.12);
			int ICONWIDTH = buttonSize;
			int ICONHEIGHT = buttonSize;
			addProductButton.setLayoutParams(new TableRow.LayoutParams(ICONWIDTH, ICONHEIGHT));
			addProductButton.addView(new CircleIconView(activity, ICONWIDTH / 2, 0x00FF, 0xFFFFFFFF, 0xFF000000, (int) (ICONWIDTH * 0.45), (int) (MyAV.screenHeight * 0.01), "Add", 0xFFFFFFFF, MyAV.mainFont, null,
					null, 0));
			RelativeLayout.LayoutParams SIDEICONPARAMS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			SIDEICONPARAMS.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addProductButton.setOnTouchListener(new HighlightHolder().listener);
			addProductButton.setTag("MULTIPRODUCT-" + deviceType);

			addProductButton.setContentDescription(selection + "");
			addProductButton.setLayoutParams(new TableRow.LayoutParams(ICONWIDTH, ICONHEIGHT));
			addProductButton.setOnClickListener(new ClickState().clickListener);

			deviceDialogLayout.addView(addProductButton);

		}
		// Button to clear all beacons when one is assigned to the current profile
		if (deviceType.equals("BEACON") && assignedBeaconFound == true) {
			LinearLayout splashbox = new LinearLayout(activity);
			splashbox.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenWidth * 0.005), (int) (MyAV.screenHeight * 0.005)));
			deviceDialogLayout.addView(splashbox);
			int dismissButtonWidth = (int) (MyAV.screenWidth * 0.25);
			int dismissButtonHeight = (int) (MyAV.screenHeight * 0.12);
			RelativeLayout clearAllButton = new RelativeLayout(activity);
			clearAllButton.setLayoutParams(new TableRow.LayoutParams(dismissButtonWidth, dismissButtonHeight));
			clearAllButton.addView(new RoundRectLabelView(activity, (int) (dismissButtonHeight * 0.05), 0x00FF, 0xFFFFFFFF, 0xFF000000, 35, (int) (dismissButtonWidth * 0.95), (int) (dismissButtonHeight * 0.95),
					(int) (MyAV.screenHeight * 0.015), "Clear All Beacons from " + MyAV.profileNames.get(MyAV.currentProfile), 0xFFFFFFFF, MyAV.mainFont));
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			clearAllButton.setOnTouchListener(new HighlightHolder().listener);
			clearAllButton.setTag("CLEARBEACONS");
			clearAllButton.setContentDescription("999");
			clearAllButton.setLayoutParams(new TableRow.LayoutParams(dismissButtonWidth, dismissButtonHeight));
			clearAllButton.setOnClickListener(new ClickState().clickListener);
			deviceDialogLayout.addView(clearAllButton);
		}

		deviceDialogLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		deviceScrollView.addView(deviceDialogLayout);
		deviceTableLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		RelativeLayout dialogRootLayout = new RelativeLayout(activity);
		// The dialog is 70% x 85% of the screen, or 90% x 75% on small-scale screens; for example,
		// 1280x800 gives 896x680.
		int dialogWidth = (int) (MyAV.screenWidth * 0.70);
		int dialogHeight = (int) (MyAV.screenHeight * 0.85);
		if (MyAV.screenScale < 1.0) {
			dialogWidth = (int) (MyAV.screenWidth * 0.9);
			dialogHeight = (int) (MyAV.screenHeight * 0.75);
		}

		dialogRootLayout.setLayoutParams(new TableRow.LayoutParams(dialogWidth, dialogHeight));
		dialogRootLayout.addView(new RoundRectView(activity, 0, 0x000000E3, 0xFF808080, (int) (MyAV.screenHeight * 0.045), (int) (MyAV.screenHeight * 0.045), dialogWidth, dialogHeight, 0));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The chosen type is kept globally for code that runs after the dialog has been built.
		MyAV.selectedDeviceType = deviceType;
		dialogRootLayout.addView(deviceScrollView, params2);
		double fixme = MyAV.screenScale;

		deviceDialogLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// The dialog is attached only when counter is 11, dialogs are enabled and the main view
		// still exists; otherwise both flags are reset so no dialog is left marked as open.
		if (GlobalState.counter == 11 && MyAV.dialogEnabled == true && owner.activityRef.get().findViewById(R.id.main) != null
				&& !owner.activityRef.get().isFinishing()) {
			RelativeLayout browser = (RelativeLayout) hostActivity.findViewById(R.id.main);
			if (browser != null) {
				browser.addView(dialogRootLayout);
				dialogRootLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}
		} else {
			MyAV.dialogEnabled = true;
			MyAV.dialogOpen = 0;

		}
	}
}

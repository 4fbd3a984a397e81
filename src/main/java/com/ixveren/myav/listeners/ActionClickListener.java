/*
 * Routes clicks on a light row's action buttons to a dialog chosen by the clicked view's tag. The
 * constructor keeps the activity, the context, the row index into GlobalState.channelRows and the
 * light index list. onClick then opens the colour picker for "CLICKCOLOURPICKER" or the device
 * settings for "CLICKLIGHTSETTINGS", passing that row index.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.pairing.ColourPickerMenu;
import com.ixveren.myav.pairing.DeviceSettingsActivity;

import java.util.List;

public class ActionClickListener implements View.OnClickListener {

	Context context;
	Activity activity;
	
	int ownerId;
	
	String currentTag = "";
	String name = "";
	String value = "";
	int deviceId = 999;
	int maxValue = 9999;
	int listIndex = 999;
	String label = "";
	List <Integer> lightIndexes;
	int pollDelay = 0;
	
	public ActionClickListener(Activity activity, Context context, String tag, int deviceId, String name, String value, int maxValue, int listIndex, String label, int owner, List <Integer> lightIndexes) {
		
		this.deviceId = deviceId;
		this.context = context;
		this.name = name;
		this.maxValue = maxValue;
		this.value = value;
		ownerId = owner;
		this.label = label;
		this.activity = activity;
		this.lightIndexes = lightIndexes;
		this.listIndex = listIndex;

	}
	
	@Override
	public void onClick(View v) {

		// The tag is read again on every click, so one listener can serve views with different
		// tags; a view without a tag does nothing.
		currentTag = (String)v.getTag();
		if (currentTag != null) {
			
			List <String> details = GlobalState.channelRows.get(listIndex);
			
		if (currentTag.equals("CLICKCOLOURPICKER")) {

		ColourPickerMenu cp = new ColourPickerMenu();
		// The stored light index list goes to the colour picker as given, so the picker works on
		// the same group of lights as this row.
		cp.show(activity, 0, context, listIndex, lightIndexes);
		}
			
		if (currentTag.equals("CLICKLIGHTSETTINGS")) {

			DeviceSettingsActivity ds = new DeviceSettingsActivity();
			ds.showSettings(activity, 0, context, listIndex);
		}
		}

	}  

}

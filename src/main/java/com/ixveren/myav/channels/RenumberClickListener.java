/*
 * Saves a new channel number typed into the renumber dialog. The text is zero-padded to the
 * current number's length and '*' or '#' become '-'. It then updates the row in either the
 * device's own channel database or user_channels, copies the value into the in-memory channel row,
 * and reloads the channel list.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.EditText;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

import java.io.File;

class RenumberClickListener implements android.content.DialogInterface.OnClickListener {
	final RenumberDialog dialog;
	final EditText input;
	final int position;
	final Context context;
	final Activity activity;
	final int renumberTarget;


	RenumberClickListener(RenumberDialog dialog, EditText input, int position,
			Context context, Activity activity, int renumberTarget) {
		this.dialog = dialog;
		this.input = input;
		this.position = position;
		this.context = context;
		this.activity = activity;
		this.renumberTarget = renumberTarget;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		String rawtext = input.getText().toString();
		if (rawtext != null) {

			// Left-pads with zeros to the current value's length, so "5" with current "101"
			// becomes "005".
			while (rawtext.length() < MyAV.channelRows[position][0].length()) {
				rawtext = "0" + rawtext;
			}
			// The phone keypad has no '-', so '*' and '#' stand in for it: "1*2" becomes "1-2".
			rawtext = rawtext.replace("*", "-").replace("#", "-");
			System.out.println("RAWTEXT:" + rawtext + " id="
					+ MyAV.channelRows[position][8]);
			String table = "user_channels";
			// A device whose column 9 starts with "$" uses its device_channels database, but only
			// if that file already exists.
			if (MyAV.devices[MyAV.currentLayout][9] != null) {
				if (MyAV.devices[MyAV.currentLayout][9].startsWith("$")) {
					String deviceId = MyAV.devices[MyAV.currentLayout][31].replace(":", "");
					File deviceChannels = new File(MyAV.resourcePath + "databases/"
							+ "device_channels_" + deviceId);
					if (deviceChannels.exists()) {
						table = "device_channels_" + deviceId;
					}
				}
			}
			SQLiteOpenHelper dbHelper = new DatabaseHelper(context, table, null, 1);
			// Column 10 of the channel row names the column to update and column 8 holds the row's
			// _id.
			dbHelper.getWritableDatabase().execSQL(
					"UPDATE channels SET " + MyAV.channelRows[position][10]
							+ "  = ? WHERE _id=?",
					new Object[] { rawtext, MyAV.channelRows[position][8] });
			dbHelper.close();
			// Keeps the in-memory row in step with the database before reloading.
			MyAV.channelRows[position][0] = rawtext;
			new ChannelLoadLauncher().start2(activity, context, renumberTarget, 0, null);

		}
	}

}

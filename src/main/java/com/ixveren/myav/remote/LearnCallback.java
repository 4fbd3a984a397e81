package com.ixveren.myav.remote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

/**
 * Receives the result of a learn on the HTC IR device and stores a learned code as the button's
 * command, in memory and in the user IR database, as LearnThread does for the other learners.
 */
public class LearnCallback {
	final int deviceIndex;
	final int buttonIndex;
	final View view;
	final Context context;

	public LearnCallback(int deviceIndex, int buttonIndex, View view, Context context) {
		this.deviceIndex = deviceIndex;
		this.buttonIndex = buttonIndex;
		this.view = view;
		this.context = context;
	}

	/**
	 * code is the carrier frequency followed by the timings. Null, or two values or fewer, is a
	 * failure whose first value is the status (0 = timeout).
	 */
	public void onLearned(int[] code) {
		int viewId = view.getId();
		if ((code != null) && (code.length > 2)) {
			String infraredCommand = new IrCodeFormatter().encodeCode(code);
			MyAV.buttons[deviceIndex][0][buttonIndex] = "IR--1--0--" + infraredCommand;
			MyAV.showStatus("OK", "#00FF00", 50028, 1, false, 0);
			MyAV.showStatus("", "", viewId, 1, false, 0);
			MyAV.showStatus("", "", 1, 1, false, 5);
			DatabaseHelper helper = new DatabaseHelper(context, "myuserIRDB", null, 1);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("UPDATE buttons set code=? WHERE COMMAND=? AND codeset=? and make=? AND type=? ",
					new Object[] {infraredCommand, MyAV.buttons[deviceIndex][2][buttonIndex], MyAV.devices[deviceIndex][11], MyAV.devices[deviceIndex][0], MyAV.devices[deviceIndex][2]});
			helper.close();
		} else {
			String learningResult;
			if ((code == null) || (code.length == 0)) {
				learningResult = "Error";
			} else if (code[0] == 0) {
				learningResult = "Timeout";
			} else {
				learningResult = "Error:" + code[0];
			}
			MyAV.showStatus(learningResult, "#FF0000", 50028, 1, false, 0);
			MyAV.showStatus("", "#FFFFFF", viewId, 0.4f, false, 0);
			MyAV.showStatus("", "", 1, 0.4f, false, 8);
		}
	}
}

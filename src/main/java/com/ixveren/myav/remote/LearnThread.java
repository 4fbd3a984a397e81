/*
 * Captures an infrared code on a background thread: IrLearner reads from the given port while
 * MyAV.showStatus marks the button as learning, then the outcome is shown in status slot 50028. On
 * success the encoded code replaces the button's command in MyAV.buttons and is written to the
 * buttons table of the myuserIRDB database.
 */
package com.ixveren.myav.remote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

final class LearnThread extends Thread {
	final View view;
	final Context context;
	final int port;
	final int deviceIndex;
	final int buttonIndex;

	LearnThread(View view, Context context, int port, int deviceIndex, int buttonIndex) {
		this.view=view;
		this.context=context;
		this.port=port;
		this.deviceIndex=deviceIndex;
		this.buttonIndex=buttonIndex;
	}
	@Override
	public void run() {
		int receivedCommand[];
		int viewId=view.getId();
		MyAV.showStatus("Learning","#FFFFFF", viewId, 1, true, 0);
		receivedCommand=IrLearner.readIrCode(context, port);// Success, let's see what we got
		// Only a result with more than two entries counts as a learned code; shorter results fall
		// to the failure branch.
		if ((receivedCommand!=null)&&(receivedCommand.length>2)) {
			String infraredCommand=new IrCodeFormatter().encodeCode(receivedCommand);
			// The IR-- prefix makes CommandThread2 send this command over IR.
			MyAV.buttons[deviceIndex][0][buttonIndex]="IR--1--0--"+infraredCommand;
			MyAV.showStatus("OK", "#00FF00", 50028, 1, false, 0);
			MyAV.showStatus("","", viewId, 1, false, 0); 
			MyAV.showStatus("","", 1, 1, false, 5);
			DatabaseHelper droidEV_db = new DatabaseHelper(context,"myuserIRDB", null, 1);
			SQLiteDatabase db = droidEV_db.getWritableDatabase();
			String updateSql = "UPDATE buttons set code=? WHERE COMMAND=? AND codeset=? and make=? AND type=? "; 
			db.execSQL(updateSql, new Object[] {infraredCommand, MyAV.buttons[deviceIndex][2][buttonIndex], MyAV.devices[deviceIndex][11], MyAV.devices[deviceIndex][0], MyAV.devices[deviceIndex][2]});
			droidEV_db.close();
		} else {
			//Learning failed
			String learningResult;
			if ((receivedCommand==null)||(receivedCommand.length==0)) {
				learningResult="Error";
			} else if (receivedCommand[0]==0) {
				learningResult="Timeout";
			} else {
				learningResult="Error:"+receivedCommand[0];
			}
			MyAV.showStatus(learningResult, "#FF0000", 50028, 1, false, 0); 
			MyAV.showStatus("", "#FFFFFF", viewId, 0.4f, false, 0); 
			MyAV.showStatus("","", 1, 0.4f, false, 8);
		}
	}
}

/*
 * Runs off the UI thread to delay and queue an alert, then posts AlertPopupTask to the UI thread
 * in every case, including when the title was already listed.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;

class AlertThread extends Thread {
	final AlertPopup popup;
	final String title;
	final String message;
	final String size;
	final Activity activity;
	final Context context;
	final double heightRatio;
	final double widthRatio;
	final int delay;
	final int backColor;
	final int textColor;
	AlertThread(AlertPopup popup, String title, int delay, Activity activity, Context context, String message ,String size, double heightRatio, double widthRatio,int backColor,int textColor){
		this.popup = popup;
		this.title = title;
		this.delay = delay;
		this.activity = activity;
		this.context = context;
		this.message = message ;
		this.size = size;
		this.heightRatio = heightRatio;
		this.widthRatio = widthRatio;
		this.backColor = backColor;
		this.textColor = textColor;
		
	}
	 public void run(){
		 // Only titles not yet listed go through the delay and the polling loop.
		 if(!(AlertPopup.shownTitles.indexOf(title) >= 0)){
			 try {
				 Thread.sleep(delay);
			 } catch (InterruptedException e1) {
				 e1.printStackTrace();
			 }
			 // Since && binds tighter than ||, this polls every 5 s while GlobalState.counter is
			 // not 1 and either a popup is showing or counter is below 10. Counter 1 exits at
			 // once, and so does counter 12 with nothing showing.
			 while (AlertPopup.isShowing&&GlobalState.counter!=1||(GlobalState.counter<10&&GlobalState.counter!=1)) {
				 try {
					 Thread.sleep(5000);
				 }catch (InterruptedException e1) {
					 e1.printStackTrace();
				 }

			 }
			 // With counter 1, the title is not recorded and isShowing is left unchanged.
			 if ((GlobalState.counter!=1)&&!(AlertPopup.shownTitles.indexOf(title) >= 0)) {
				 AlertPopup.shownTitles.add(title);
				 AlertPopup.isShowing = true;
			 }

		 }
		 activity.runOnUiThread(new AlertPopupTask(this));
	 }
}

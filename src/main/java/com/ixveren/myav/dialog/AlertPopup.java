/*
 * Starts the alert flow: show logs the request and passes every argument to a new AlertThread.
 * That thread waits its turn and then builds the popup on the UI thread. The two static fields are
 * shared by all instances.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AlertPopup {
	public static List<String> shownTitles = new ArrayList<String>();
	public static boolean isShowing = false;

	public void show(Activity activity, Context context, String title, String message ,double heightRatio, double widthRatio,int backColor,String size,int textColor,int delay){
		System.out.println("alertpopmess== isShowing="+isShowing+" title="+title);

		new AlertThread(this, title, delay, activity, context, message ,size, heightRatio, widthRatio,backColor,textColor).start();
	}

}

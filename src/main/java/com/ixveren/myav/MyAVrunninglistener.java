/*
 * Static pause and resume hooks record in a private flag whether an activity is resumed, logging
 * each change.
 */
package com.ixveren.myav;

import android.app.Application;

public class MyAVrunninglistener extends Application {

	private static boolean isResumed = false;

	public static void onActivityPaused() {
		isResumed = false;
		System.out.println("ACTIVITY==PAUSE");
	}

	public static void onActivityResumed() {
		isResumed = true;
		System.out.println("ACTIVITY==RESUMED");
	}

}

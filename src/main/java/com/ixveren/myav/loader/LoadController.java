/*
 * Starts one page load on a new thread. It also holds the state PageLoader shares through it: the
 * group, the command suffix, the retry count and the next index it reports.
 */
package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;

public class LoadController {
	int nextIndex;
	String suffix = "0019";
	int retries = 0;
	String group = "00";
	
	public void startLoad(Activity activity, Context context, int player,
						int offset, String folderID) {
		PageLoader loader = new PageLoader(this, folderID, offset, activity, context, player);
		Thread loadThread = new Thread(loader);
		loadThread.start();
	}
	
	
}

/*
 * Starts a ChannelLoader thread and exposes the shared flag that marks a channel load in progress.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;

public class ChannelLoadLauncher {



	/**
	 * Set by ChannelLoader while it loads and cleared when it finishes or exits early.
	 */
	public static boolean loading = false;

	/**
	 * Each call starts a new thread.
	 */
	public void start2(Activity act, Context con, int kRow, int mode, JSONArray appList) {
		new ChannelLoader(this, kRow, mode, con, act, appList).start();
	}

}

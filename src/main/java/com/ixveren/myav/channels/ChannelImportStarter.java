package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;

/**
 * Launches channel imports on a worker thread.
 */
public class ChannelImportStarter {
	static public boolean importing = false;

	/**
	 * The type argument is not used; the thread start does not check importing.
	 */
	public void startImport(Context ctx, Activity act, int sel, String type,
			JSONArray jsonArray) {
		/*
		 * importing is true while an import thread is active
		 */

		ChannelImporter importer = new ChannelImporter(this, sel, act, ctx,
				jsonArray);
		importer.start();
	}

}

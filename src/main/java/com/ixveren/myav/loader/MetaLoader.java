/*
 * Starts a MetaFetcher thread whose joined result lands in summary, which TitleSetter then reads
 * on the UI thread.
 */
package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;

public class MetaLoader {

	String summary;

	public void fetchSummary(Activity activity, Context context, int player) {

		MetaFetcher fetcher = new MetaFetcher(this, activity, context, player);
		Thread fetchThread = new Thread(fetcher);
		fetchThread.start();
	}
}

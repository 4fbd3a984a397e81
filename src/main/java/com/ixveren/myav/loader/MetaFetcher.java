/*
 * Reads the latest NAT, NTI and NAL response values for a player on a worker thread. It joins them
 * into the owning MetaLoader's summary and posts TitleSetter to display it.
 */
package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.status.ResponseMatcher;

class MetaFetcher implements Runnable {

	MetaLoader loader;
	Activity activity;
	Context context;
	int slot;

	MetaFetcher(MetaLoader owner, Activity owningActivity, Context ctx, int player) {
		loader = owner;
		activity = owningActivity;
		context = ctx;
		slot = player;
	}

	@Override
	public void run() {

		loader.summary = null;

		// Each pattern captures the text after the last occurrence of its prefix up to the next
		// semicolon; a missing value becomes an empty string.
		String nat = new ResponseMatcher().match(activity, context, "(?<=NAT)(?!.*NAT)(.*?(?=;))", slot, "", 0, 9999, 999);
		String nti = new ResponseMatcher().match(activity, context, "(?<=NTI)(?!.*NTI)(.*?(?=;))", slot, "", 0, 9999, 999);
		String nal = new ResponseMatcher().match(activity, context, "(?<=NAL)(?!.*NAL)(.*?(?=;))", slot, "", 0, 9999, 999);

		if (nat == null)
			nat = "";
		if (nal == null)
			nal = "";
		if (nti == null)
			nti = "";

		// The values are joined as NAT, NAL, NTI in that order, so "A", "B" and "C" give "A - B -
		// C".
		loader.summary = nat + " - " + nal + " - " + nti;
		loader.summary = loader.summary.replace("---", "");

		activity.runOnUiThread(new TitleSetter(this));
	}
}

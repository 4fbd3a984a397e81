/*
 * On the UI thread, writes the MetaLoader summary into the text view with id 50104, leaving the
 * text unchanged when the view or summary is missing.
 */
package com.ixveren.myav.loader;

import android.widget.TextView;

class TitleSetter implements Runnable {

	final MetaFetcher holder;

	TitleSetter(MetaFetcher owner) {
		holder = owner;
	}

	@Override
	public void run() {
		TextView tView = (TextView) holder.activity.findViewById(50104);
		if (tView != null) {
			if (holder.loader.summary != null) {
				tView.setText(holder.loader.summary);
			}
		}
	}
}

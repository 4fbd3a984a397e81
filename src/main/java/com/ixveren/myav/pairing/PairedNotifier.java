/*
 * On the UI thread, it shows "Paired", raises the recreating flag and then recreates the activity.
 */
package com.ixveren.myav.pairing;

import com.ixveren.myav.MyAV;

class PairedNotifier implements Runnable {
	final PairingPoller owner;

	PairedNotifier(PairingPoller owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.state.titleView.setText("Paired ");
		MyAV.activityRecreating = true;
		owner.state.activity.recreate();

	}
}

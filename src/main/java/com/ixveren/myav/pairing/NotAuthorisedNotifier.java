/*
 * Run on the UI thread, it shows "Not authorised" with the poller's remaining countdown.
 */
package com.ixveren.myav.pairing;

class NotAuthorisedNotifier implements Runnable {
	final PairingPoller owner;

	NotAuthorisedNotifier(PairingPoller owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.state.titleView.setText("Not authorised " + owner.state.pinLength);
	}
}

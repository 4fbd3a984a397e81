/*
 * Timer task scheduled by ButtonTouchListener after playback starts; it starts transport
 * monitoring with the listener's activity and context.
 */
package com.ixveren.myav.listeners;

import com.ixveren.myav.dlna.TransportMonitorStarter;

import java.util.TimerTask;

class DelayedSendTask extends TimerTask {
	final ButtonTouchListener owner;

	DelayedSendTask(ButtonTouchListener owningClass) {
		owner = owningClass;
	}
	
	@Override
	public void run() {
		new TransportMonitorStarter().startMonitor(owner.activity, owner.context);
	}
}

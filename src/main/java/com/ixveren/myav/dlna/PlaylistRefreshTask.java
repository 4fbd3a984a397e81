/*
 * Timer task that restarts the transport monitor with the activity and context last stored in the
 * given listener.
 */
package com.ixveren.myav.dlna;

import java.util.TimerTask;

class PlaylistRefreshTask extends TimerTask{
	final PlaylistAddClickListener s;
	
	PlaylistRefreshTask(PlaylistAddClickListener js) {
		this.s=js;
	}
	 @Override
	 public void run() {
		 new TransportMonitorStarter().startMonitor(s.activity,s.context);
	   
	 }
	
}

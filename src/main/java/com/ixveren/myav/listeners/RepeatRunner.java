/*
 * Resends the owner's key command, wrapped in columns 5 and 6 of its channel's device entry, while
 * KeyTouchListener.holdCount is non-zero; that static value also serves as the repeat delay in
 * milliseconds.
 */
package com.ixveren.myav.listeners;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

class RepeatRunner implements Runnable {
	
	final KeyTouchListener owner;
	
	RepeatRunner(KeyTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if(KeyTouchListener.holdCount!=0) {
			CommandDispatcher3.dispatch(owner.activity,owner.context, MyAV.devices[owner.channel][5] + owner.label + MyAV.devices[owner.channel][6],owner.channel,owner.label,owner.index,owner.view,null);						
			owner.handler.postDelayed(this, KeyTouchListener.holdCount);
		}
	}
}

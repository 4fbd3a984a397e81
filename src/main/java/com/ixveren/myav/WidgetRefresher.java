package com.ixveren.myav;

import android.app.Activity;

import com.ixveren.myav.remote.CommandDispatcher3;

class WidgetRefresher implements Runnable {

	final ButtonTouchListener task;

	WidgetRefresher(ButtonTouchListener t) {
		task = t;
	}

	@Override
	public void run() {
		// resends the selected command and reschedules itself while a repeat delay is set
		if (task.owner.repeatDelay != 0) {
			Activity a = task.owner.thisActivity;
			String msg = MyAV.devices[task.row][5] + task.selectedName + MyAV.devices[task.row][6];
			CommandDispatcher3.dispatch(a, task.owner, msg, task.row, task.selectedName, task.position, task.view, null);
			task.handler.postDelayed(this, task.owner.repeatDelay);
		}
	}
}

/*
 * A UI-thread task with an empty body, posted when PageLoader finishes.
 */
package com.ixveren.myav.loader;

class IdleTask implements Runnable {

	final PageLoader loader;

	IdleTask(PageLoader owner) {
		loader = owner;
	}

	@Override
	public void run() {
	}
}

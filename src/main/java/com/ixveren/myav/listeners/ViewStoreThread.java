/*
 * Saves the selected page under "PPVIEW" for the current layout's device, off the UI thread
 * because saveUserInfo commits synchronously.
 */
package com.ixveren.myav.listeners;

import com.ixveren.myav.MyAV;

class ViewStoreThread extends Thread {
	
	final PageViewController owner;
	final int page;

	ViewStoreThread(PageViewController owner,int page) {
		this.owner = owner;
		this.page = page;
	}
	
	@Override
	public void run() {
		owner.saveUserInfo("PPVIEW",MyAV.devices[MyAV.currentLayout][1], page+"");				
	}
	
	

}

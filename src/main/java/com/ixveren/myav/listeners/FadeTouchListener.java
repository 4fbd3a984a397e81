/*
 * Dims a tagged view to half opacity while a finger is down and restores full opacity on release
 * or cancel, giving simple press feedback.
 */
package com.ixveren.myav.listeners;

import android.view.MotionEvent;
import android.view.View;

class FadeTouchListener implements View.OnTouchListener {
	
	final PageViewController owner;
	
	FadeTouchListener(PageViewController owner) {
		this.owner = owner;
	}

	@Override 
	public boolean onTouch(View v, MotionEvent event) {

		String tag = (String)v.getTag();		
		// Views without a tag get no fading.
		if(tag==null)
			return(false);
		
		
		 switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		    	v.setAlpha(0.5f);
		    break;
		    case MotionEvent.ACTION_UP:
		    	v.setAlpha(1.0f);
		    break;
		    case MotionEvent.ACTION_CANCEL:
		    	v.setAlpha(1.0f);
		    break;
		  
		 }
		
		// Returning false never consumes the touch, so the view's click handling still runs.
		return false; 
		
		}
	
}

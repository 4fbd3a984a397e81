/*
 * Starts a repeating command sender when a control is pressed and stops it when the press ends. On
 * press it creates a Handler and posts the shared ProgressUpdater, which reads repeatDelay, view,
 * tag and positions from this listener and reposts itself every repeatDelay milliseconds. Release,
 * cancel or outside touches remove the pending run and clear repeatDelay and handler, which ends
 * the cycle.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.ixveren.myav.GlobalState;

import java.util.List;

//for updating commands where an offset is required
public class HoldRepeatTouchListener implements View.OnTouchListener {
	
	Activity activity;
	Context context;
	Handler handler;
	String tag = "";
	String stepTag = "";
	String groupTag = "";
	/**
	 * Indexes into GlobalState.channelRows for the rows the updater adjusts on each run.
	 */
	List<Integer> positions;
	
	int limit = 9999;
	String extra = "";
	
	int initialDelay = 0;
	int repeatDelay = 0;
	int viewId;
  
	View view = null;

	Runnable updater = new ProgressUpdater(this);
  
	public HoldRepeatTouchListener(Activity activity,Context context,List<Integer> positions,int viewId,int delay,int limit) {
		initialDelay = delay;
		this.context = context;
		this.activity = activity;
		this.limit = limit;
		this.viewId = viewId;
		this.positions = positions;
  	}

    @SuppressWarnings("unused")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	
    	repeatDelay = 0;
    	view = v;
      
      	tag = (String) v.getTag();
  	  	
  	  	// Set again on every event; the updater only acts while this is non-zero, so an
  	  	// initialDelay of 0 makes a press do nothing.
  	  	repeatDelay = initialDelay;

	    switch(event.getAction()) {
	
	      case MotionEvent.ACTION_DOWN:
	
	  	    GlobalState.counter = 10;
	  	    	  	    
	    	// A press while a handler still exists stops the running cycle instead of starting a
	    	// second one.
	    	if(handler!=null) {
	    	    handler.removeCallbacks(updater);
	    	    handler = null;
	    	    return(true);
	    	}
	    	else {
		    	handler = new Handler();
				handler.post(updater);
	    	}  
	    	
	    	break;
	    case MotionEvent.ACTION_UP:
	    	
	  	  	GlobalState.counter = 11;
	    	
	    	// With no active handler there is nothing to stop, but the event is still consumed.
	    	if(handler==null)
	    		return(true);
	    	
	        handler.removeCallbacks(updater);
	        repeatDelay = 0;
	        handler = null;
	        v.setPressed(false);
	    	
	    	break;
	    	
	    case MotionEvent.ACTION_CANCEL:
  	  	
	  	  	GlobalState.counter = 11;
  	  		
	    	if(handler==null)
	    		return(true);
	    
	    	handler.removeCallbacks(updater);
	    	repeatDelay = 0;
	    	handler = null;
	    	
	    	break;
	    	
	    case MotionEvent.ACTION_OUTSIDE:
	  	  	
	  	  	GlobalState.counter = 11;
	  		if(handler==null)
	  			return(true);
	  		
	  		handler.removeCallbacks(updater);
	  		repeatDelay = 0;
	  		handler = null;
	  		v.setPressed(false);
	  	
	  	  	break;
	  	  	
	    default:
	    	return(false);
	    }
	    return(true);

	}     
}

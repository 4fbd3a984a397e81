/*
 * While a light button is long-pressed, repeatedly steps the level of every light row in the
 * owner's list up or down and sends it. For each row in GlobalState.channelRows, it first sends
 * the on code if column 7 says the light is off. It then builds the level command from the row's
 * template and writes the level and power state back. Finally it updates the label and icon next
 * to the touched view. It reposts itself every pendingDelay ms until the owner's touch listener
 * removes it.
 */
package com.ixveren.myav.listeners;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

import java.util.Date;
import java.util.List;

class LightRefreshRunnable implements Runnable {
	final LightTouchListener owner;

	LightRefreshRunnable(LightTouchListener owningClass) {
		owner = owningClass;
	}
	
	@Override
	public void run() {
		// Levels change only while pendingDelay is non-zero and onLongClick has set longPressed;
		// the repost at the end happens on every run.
		if (owner.pendingDelay != 0 && owner.longPressed == true) {
			
			for (int i = 0; i < owner.lightRows.size(); i++) {
											List <String> details = GlobalState.channelRows.get(owner.lightRows.get(i));
			
			
		    String code = (String)details.get(19);
			int deviceId = Integer.parseInt(details.get(2));
			int codeIndex = Integer.parseInt((String)details.get(14));
			String code2 = owner.code;

			// A "D" tag lowers the level using the column 20 template; otherwise the column 19
			// template raises it.
			String powerTag = details.get(19);
			if (owner.lastTag.equals("D"))
			{
				powerTag = details.get(20);
			}
			
			Boolean powerstat = false;
    		GlobalState.timestamp = new Date().getTime();
    		
    		int val;
    		int fullval;
    		
    		// level codes look like prefix + "\u00ac%" + step,min,max + "\u00ac%" + suffix
    		if (powerTag != null && powerTag.contains("\u00ac%")) {

    		String[] wsplit = powerTag.split("\u00ac%");
    		
    		// The template's middle section holds step, minimum and maximum. With step 10, minimum
    		// 5, maximum 100 and level 40, "D" gives 30 and a raise gives 50. With level 8, "D"
    		// gives -2, which is clamped to 5.
    		String[] wlimitsplit = wsplit[1].split(",");
    		
    		powerstat = Boolean.parseBoolean(details.get(7));
			if (powerstat == false) {
				powerstat = true;
		    // send power on code
				CommandDispatcher3.dispatch(owner.activity, owner.context, MyAV.devices[deviceId][5] + details.get(17) + MyAV.devices[deviceId][6], deviceId, details.get(17), owner.channel, owner.touchedView, null);
			}
			
			String value = (String)details.get(6);
			
			int limit = Integer.parseInt(wlimitsplit[1]);
			fullval = Integer.parseInt(wlimitsplit[2]);
			
			if (value != null) {
			
		    if (owner.lastTag.equals("D"))
			{
				val = Integer.parseInt(value);
				val = val-Integer.parseInt(wlimitsplit[0]);
				if (val < limit)
			   	{
			   		val = limit;
			   	}
			}
			else
			{
				val = Integer.parseInt(value);
				val = val+Integer.parseInt(wlimitsplit[0]);
				if (val > fullval)
			   	{
			   		val = fullval;
			   	}
			}
			
			}
			else {
				// With no stored level, no step is taken and the level written back below is 0.
				value = "50";
				details.set(6, value);
				val = 0;
			}
			
			details.set(6, val + "");
	    	details.set(7, powerstat + "");
	    	
	    	GlobalState.channelRows.set(owner.lightRows.get(i), details);

			// The new level is placed between the template's prefix and its optional suffix.
			if (wsplit.length > 2) {
			powerTag = wsplit[0]+val+wsplit[2];
			}
			else
			{
			powerTag = wsplit[0]+val;
				
			}
			
    		} else {
    			// A code without the template is sent unchanged, and the display shows 0 of 100.
    			val = 0;
    			fullval = 100;
    		}
				
		// physical hardware code

		CommandDispatcher3.dispatch(owner.activity, owner.context, MyAV.devices[deviceId][5] + powerTag + MyAV.devices[deviceId][6], deviceId, powerTag, owner.channel, owner.touchedView, null);
		
		View layout = null;
		
		// The label (id backgroundViewId - 1) and the icon (backgroundViewId) are found under the
		// touched view's grandparent.
		layout = (View)owner.touchedView.getParent().getParent();
		
		if (layout != null) {
		View currentView = layout.findViewById(owner.backgroundViewId-1);
		if (currentView != null) {	
		TextView v = (TextView)currentView;
		
		String text = "" + val;
		v.setText(text);
		
		currentView = layout.findViewById(owner.backgroundViewId);
		
		if (currentView != null) {
			
		BitmapDrawable ib = new BitmapDrawable(MyAV.loadBitmap("lighton", MyAV.resourcePath+"images/lighton.png"));
		
		if (ib != null) {
		currentView.setBackgroundDrawable(ib);
		}
		// Icon alpha is level divided by maximum, floored at 0.2: 30 of 100 gives 0.3, and 10 of
		// 100 gives 0.2.
		float alponv = (float)val/(float)fullval;
		if (alponv < 0.2f) {
			alponv = 0.2f;
		}
		currentView.setAlpha(alponv);	
		}
		}
		}
			}
		}
		// repeat while the button is held
		owner.handler.postDelayed(this, owner.pendingDelay);
	}
}

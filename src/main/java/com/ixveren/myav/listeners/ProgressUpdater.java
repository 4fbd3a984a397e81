/*
 * Runs one step of a hold-to-repeat control for its HoldRepeatTouchListener owner, then reposts
 * itself while owner.repeatDelay is non-zero. Each step walks the owner's channel rows, sends a
 * pending initial command once, moves each row's stored level by a step within limits and
 * dispatches the resulting command. It then shows the last target as text and sets a light view's
 * opacity from it.
 */
package com.ixveren.myav.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

import java.util.Date;
import java.util.List;

class ProgressUpdater implements Runnable {
	
	final HoldRepeatTouchListener owner;
	
	ProgressUpdater(HoldRepeatTouchListener	owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
						
		if(owner.repeatDelay!=0) {
			GlobalState.timestamp = (new Date().getTime());					
			
			int target = 0;
			boolean lightOn = false;
			
			int maxLevel = 100;
			//loop the devices...
			for(int j=0;j<owner.positions.size();j++) {
				
  				boolean sent = false;
				List<String> row  = GlobalState.channelRows.get(owner.positions.get(j));
				int deviceNo = Integer.parseInt(row.get(2));
				Integer.parseInt(row.get(14));
				Boolean state = false;
				String cmd = (String)row.get(19);
				// Commands containing "¬%" carry "step,min,max" as their second part, which the
				// new level replaces; "A¬%5,0,100¬%B" with level 40 and an "UP" tag gives target
				// 45 and command "A45B".
				if(cmd.contains("¬%")) {
					String[] pt = cmd.split("¬%");
					String offset = pt[1];
					String[] dtms = offset.split(",");
					String sentFlag = (String)row.get(7);
					sent = Boolean.parseBoolean(sentFlag);
					// Column 7 records whether column 17's command was sent; it is dispatched
					// once, then marked true.
					if(!sent) {
						CommandDispatcher3.dispatch(owner.activity,owner.context, MyAV.devices[deviceNo][5] + row.get(17) + MyAV.devices[deviceNo][6],deviceNo,(String)row.get(17),owner.limit,owner.view,null);
						sent = true;					
						lightOn = true;
					}

   					String level = (String)row.get(6);
   					int minLevel = Integer.parseInt(dtms[1]);
   					maxLevel = Integer.parseInt(dtms[2]);
   					if(level!=null) {
   						// Tags ending in "DOWN" subtract the step and clamp at min; all others add
   						// it and clamp at max.
   						if(owner.tag.endsWith("DOWN")) {
   	   						target = Integer.parseInt(level)-Integer.parseInt(dtms[0]);
   	   						if(target<minLevel)
   	   							target = minLevel;   	   					
   						}
   						else {
   	   						target = Integer.parseInt(level)+Integer.parseInt(dtms[0]);
   	   						if(target>maxLevel)
   	   							target = maxLevel;   	   					
   						}   						
   					}
   					else {
   	          	  	  row.set(6,"50");
   	          	  	  target = 50;
   					}
   					// A missing level starts at the default of 50.
   					row.set(6,target+"");
   					row.set(7,sent+"");
   					GlobalState.channelRows.set(owner.positions.get(j),row);
   					
   					
   					if(pt.length>2)
   						cmd = pt[0] + target + pt[2];
   					else
   						cmd = pt[0] + target;	
   				}					
					
				//now send the command...
				CommandDispatcher3.dispatch(owner.activity,owner.context, MyAV.devices[deviceNo][5] + cmd + MyAV.devices[deviceNo][6],deviceNo,cmd,owner.limit,owner.view,null);
								
				
			}
			
			// The text and light views are found by viewId and viewId+1 under the pressed view's
			// grandparent; without that grandparent the cycle is not rescheduled.
			View rel = (View)owner.view.getParent().getParent();
			if(rel!=null) {
				TextView dText = (TextView)rel.findViewById(owner.viewId);
				if(dText!=null) {
										
					//set text
					dText.setText(target+"");
					View light = (View)rel.findViewById(owner.viewId+1);
					if(light!=null) {
						if(lightOn)
						{
							Bitmap bm = MyAV.loadBitmap("lighton",MyAV.resourcePath + "images/lighton.png");
							light.setBackgroundDrawable(new BitmapDrawable(bm));
						}								
						// Opacity is target over the last row's max, floored at 0.2; a target of
						// 10 out of 100 gives 0.1, raised to 0.2.
						float lt = ((float)target/(float)maxLevel);
						if(lt<0.2)
							lt = 0.2f;
						
						light.setAlpha(lt);
					}
					
				}
				
				//schedule next						
				owner.handler.postDelayed(this, owner.repeatDelay);
			}
			
		}
	}
}

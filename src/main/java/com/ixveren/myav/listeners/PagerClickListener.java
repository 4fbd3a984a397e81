/*
 * Moves a pager when a navigation control is clicked. The view's tag reads "ACTION-pagerId" or
 * "SHORTCUT-pagerId-pageTag", and its content description must parse as an integer, or parseInt
 * throws.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import android.support.v4.view.ViewPager;
import com.ixveren.myav.ViewListPagerAdapter;

public class PagerClickListener implements View.OnClickListener{	
	
	Activity activity;
	
	public PagerClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
			
		String tag = (String)v.getTag();
		String desc = (String)v.getContentDescription();
		String[] parts = tag.split("-");
		int userViewNo = Integer.parseInt(desc);
		int pagerId = Integer.parseInt(parts[1]);
			
		ViewPager pager = (ViewPager)activity.findViewById(pagerId);
		if(pager!=null) {
				
			int current = pager.getCurrentItem();
			ViewListPagerAdapter adapter = (ViewListPagerAdapter)pager.getAdapter();
				
			int max = adapter.getCount();
		
			// SHORTCUT jumps to the first page whose tag equals parts[2], falling back to page 0
			// when none matches or no offsetter view exists.
			if(parts[0].equals("SHORTCUT")) {
				LinearLayout offsetter = (LinearLayout) activity.findViewById(50112);
				current = 0;
				if(offsetter!=null) {					
					for(int i=0;i<max;i++) {
						View item = adapter.getPage(i);
						if(item==null)
							continue;
						String nm = (String)item.getTag();
						if(nm==null)
							continue;
						if(nm.equals(parts[2])) {
							current = i;
							break;
						}							
					}
				}
			}
			else if(parts[0].equals("GOLEFT")) {
				// GOLEFT steps back one page, stopping at 0.
				current = current-1;
				if(current<0)
					current = 0;
			}
			else if(parts[0].equals("GORIGHT")) {
				// GORIGHT steps forward, limited to max; "GORIGHT-7" on page 2 moves pager 7 to
				// page 3.
				current = current+1;
				if(current>max) 
					current = max;				
			}
			else {
				// Any other action returns to the first page.
				current = 0;
			}
			// move to the chosen page with smooth scrolling
			pager.setCurrentItem(current, true);
		}

	}
}

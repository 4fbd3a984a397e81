/*
 * Reacts to ViewPager page changes by updating page indicators and remembering the selected page.
 * For pagers tagged with "VIEWER" it resizes and fades the "PG" indicator sections so the selected
 * one stands out; for other pagers it highlights matching offsetter items, dims the arrow controls
 * at either end and attaches the shared FadeTouchListener to them. Selected pages are written to
 * MyAV.devices column 41 and persisted through saveUserInfo on a PageStoreThread or
 * ViewStoreThread.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import android.support.v4.view.ViewPager;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.settings.UserInfoReader;

public class PageViewController implements ViewPager.OnPageChangeListener {
	
	Context context;
	Activity activity;
	
	public View.OnTouchListener touchListener = new FadeTouchListener(this);

	public PageViewController(Activity activity,Context context) {
		this.activity = activity;
		
	}

	protected void saveUserInfo(String type,String id, String selection) {
		
		if(id==null)
			return;
		
		SharedPreferences offsetSetting = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String offsets = offsetSetting.getString(type,"");

		// A stored string of three characters or fewer counts as empty and is replaced by a single
		// entry.
		if(offsets==null || offsets.length()<=3) {			
			offsets = selection+"%@"+id;
		}
		else {
				int idx = UserInfoReader.entryIndex(offsets, id);
				if(offsets!=null && idx>=0) {
					// The entry begins just after the nearest preceding "----"; with none,
					// lastIndexOf gives -1 so idx2 is 3, and that or a separator at the very start
					// both fall to 0.
					int idx2 = offsets.lastIndexOf("----",idx-1)+4;
					if(idx2<=4) {
						idx2 = 0;
					}
					// Only the selection of the entry found is changed.
					offsets = offsets.substring(0, idx2)+selection+offsets.substring(idx);
				}
				else {
					offsets = offsets+"----"+selection+"%@"+id;
				}
		}			
		SharedPreferences.Editor editor = offsetSetting.edit();
		editor.putString(type,offsets);
		// commit writes synchronously, which is why both store threads call this away from the UI
		// thread.
		editor.commit();		
	}	
	
	// scroll state changed
    @Override 
    public void onPageScrollStateChanged(int state) { }

	// page scrolled
    @Override 
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	// page selected
    @Override 
    public void onPageSelected(int position) 
    {

    	ViewPager pager = (ViewPager)activity.findViewById(50109);
    	if(pager!=null) {   
    		
    		ViewListPagerAdapter adapter = (ViewListPagerAdapter)pager.getAdapter();			
    		int max = adapter.getCount();			
    		
    		String tag = (String)pager.getTag();
    		if(tag!=null && tag.contains("VIEWER")) {
    			// Indicator sizes follow the page width, 90% of the screen or 45% when scaled up;
    			// a 1000 px screen at scale 1 gives pageWidth 900, a selected section 36 px wide
    			// and the others 28 px.
    			int pageWidth = (int)(MyAV.screenWidth*0.9);
        		if(MyAV.screenScale>1.0) {
        			pageWidth = (int)(MyAV.screenWidth*0.45);
        		}
    			// Counts only sections tagged "PG", so a is the page index the current section
    			// stands for.
    			int a = 0;
    			LinearLayout selector = (LinearLayout)activity.findViewById(50115);
    			// A missing selector gives no children.
    			int children = selector!=null ? selector.getChildCount() : 0;
    			int selectWidth = (int)(0.04*pageWidth);
    			
    			if(selector!=null) {
					
    				for(int i=0;i<children;i++) {
    					LinearLayout section = (LinearLayout)selector.getChildAt(i);
    					String ttg = (String)section.getTag();
    					
    					if(ttg!=null && ttg.equals("PG")) {
	    					if(position==a) {
	    						section.setAlpha(0.9f);
	    						section.setLayoutParams(new TableRow.LayoutParams(selectWidth, (int)(MyAV.screenHeight*0.015)));	    					
	    						if((tag!=null && tag.equals("VIEWERA"))) {
	    							//store view for next time
	    							int id = Integer.parseInt((String)pager.getContentDescription());
	    							MyAV.devices[id][41] = a+"";
	    							new PageStoreThread(this,position).start();
	    						}
	    					}	    					
	    					else {
	    						section.setAlpha(0.5f);
	    						section.setLayoutParams(new TableRow.LayoutParams((int)(0.032*pageWidth), (int)(MyAV.screenHeight*0.015)));	    						
	    					}
	    					
	    					a++;
    					}
    				}    				
    				
    			}
    			
    		}
    		else { //regular views . .
    			
    			LinearLayout offsetter = (LinearLayout) activity.findViewById(50112);
    			if(offsetter!=null) {
    				String tag2=null,tag3=null;
    				
    				View item = adapter.getPage(position);
	    			if(item!=null) 
	    				tag3 = (String) item.getTag();		
    				
	    			if(tag3!=null) {
		    			int c2 = offsetter.getChildCount();			    			
		    			for(int i=0;i<c2;i++) {
		    				View item2 = offsetter.getChildAt(i);
		    				if(item2==null)
		    					continue;
		    				tag2 = (String)item2.getTag();
		    				// Items whose tag ends with the page's tag are shown fully and the
		    				// rest dimmed; a page without a tag leaves them unchanged.
		    				if(tag2!=null && tag2.endsWith(tag3)) {
		    					item2.setAlpha(1.0f);
		    				}
		    				else {
		    					item2.setAlpha(0.7f);
		    				}
		    			}
    				}
    			}
    			
	    		//remember the selected page when both device entries match
	    		if(MyAV.devices[MyAV.currentLayout][17]!=null) {
	    			if(MyAV.devices[MyAV.currentLayout][2]!=null && MyAV.devices[MyAV.currentLayout][2].equals(MyAV.devices[MyAV.currentLayout][17])) {
	    				MyAV.devices[MyAV.currentLayout][41] = position+"";	    				
	    				new ViewStoreThread(this,position).start();
	    			}
	    		}
	    		
	    		LinearLayout left = (LinearLayout)activity.findViewById(50113);
	    		LinearLayout right = (LinearLayout)activity.findViewById(50114);
	    		
	    		if(left!=null) {	    			
	    			// On the first page the left control is dimmed and loses its fade feedback,
	    			// and the right one likewise on the last page.
	    			if(position==0) {
	    				left.setAlpha(0.2f);
	    				left.setOnTouchListener(null);
	    			}
	    			else{
	    				left.setAlpha(1.0f);
	    				left.setOnTouchListener(touchListener);
	    			}
	    		}
	    		
	    		if(right!=null) {	    			
	    			if((position+1)==max) {
	    				right.setAlpha(0.2f);
	    				right.setOnTouchListener(null);
	    			}
	    			else{
	    				right.setAlpha(1.0f);
	    				right.setOnTouchListener(touchListener);	    					    				
	    			}
	    		}

    		}
				
    		
	    	
    	}
      
    }
}

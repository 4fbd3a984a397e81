/*
 * Handles taps on add-to-playlist entries. The view's tag names the action and two lookup keys,
 * and CachedEntryFinder turns the keys into a playlist entry. That entry is either appended to
 * MyAV.playlist or starts a new one-entry playlist that is played at once. Either way the playlist
 * ListView gets a fresh adapter of titles, any open MyAV.popupWindow is dismissed and the player
 * row scrolls to its end. The activity and context fields are refilled on each click and read
 * later by PlaylistRefreshTask.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav_pana_trial.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PlaylistAddClickListener implements View.OnClickListener {
    /**
     * Set on each click and read by PlaylistRefreshTask after its delay, so they hold the most
     * recent click's values.
     */
    Activity activity;
    Context context;
	
	@Override
	public void onClick(View view) {
		if (view.getContext() instanceof Activity) activity = (Activity) view.getContext();
		context =view.getContext();
		// Unwraps the ContextWrapper chain until an Activity is found. If none is, activity keeps
		// any earlier value and context ends as the innermost base context.
		while ( context instanceof ContextWrapper ) {
			if ( context instanceof Activity ) {
				activity = (Activity) context;
		        break;
		        }
			    context = ((ContextWrapper) context).getBaseContext();
		    }
		
		//custom vibration
		if (MyAV.hapticFeedback ==2) MyAV.vibrator.vibrate(50);	
		String action = (String) view.getTag();
        String description = (String) view.getContentDescription();
        // The content description must hold integer text, or parseInt throws NumberFormatException
        // before either action runs.
        int ni = Integer.parseInt(description);
        if (action.contains("ADDTOPLAYLIST-")){
        	// The action holds two keys separated by "&lt&pt"; both must be present or keys[1]
        	// throws.
        	String[] keys =	action.replace("ADDTOPLAYLIST-","").split("&lt&pt");
        	List<String> cached = new CachedEntryFinder().findEntry(keys[0],keys[1]);
        	MyAV.playlist.add(cached);
            // If findViewById finds no list, the pager adapter's pages are scanned for the one
            // tagged playlist. With no pager or no such page the list stays null and only its
            // updates are skipped.
            ListView playlistView =  (ListView) activity.findViewById(50106);           
            List<String> titles = new ArrayList<String>();
            if (playlistView == null){
            	android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(50109);
            	if (pager != null){
	    			ViewListPagerAdapter pages = (ViewListPagerAdapter) pager.getAdapter();
	    			for (int c=0; c < (pages.getCount()); c++){
	    				// Checks each page in turn for the one tagged as the playlist.
	    				View page = pages.getPage(c);
	    	        	String tag = (String) page.getTag();
	    	        	if (tag !=null)	if (tag.equals("playlist")) playlistView = (ListView) page;
	    				} 
         	       } 
            }           
            if (playlistView != null) playlistView.setOnItemClickListener(new PlaylistItemClickListener()); 	                 
            // Each entry needs at least five elements: index 3 is the title, and index 4 must
            // contain Item for it to be listed. A null at index 4 with a non-null title throws.
            for (List<String> item : MyAV.playlist){
                if ((item.get(3) != null) && (item.get(4).contains("Item")))  titles.add(item.get(3));
             }
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(activity,R.layout.simpleline,titles);
            if (playlistView != null) playlistView.setAdapter(itemsAdapter);
           
            if (MyAV.popupWindow != null)
				if (MyAV.popupWindow.isShowing()){
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==17687");
					}
        	HorizontalScrollView scroll =  (HorizontalScrollView)activity. findViewById(50107);
            // Scrolling to the full width is clamped to the right end, where the playlist column
            // sits in the wide layout.
            if (scroll != null) scroll.smoothScrollTo(scroll.getWidth(), 0);        	
        	}
        if(action.contains("ADDTONEWPLAYLIST-")){
        	String[] keys =	action.replace("ADDTONEWPLAYLIST-","").split("&lt&pt");
        	List<String> cached = new CachedEntryFinder().findEntry(keys[0],keys[1]);
        	// Replacing the list makes the new entry index 0, which is the index startPlay is
        	// given below.
        	MyAV.playlist = new ArrayList<List<String>>();
        	MyAV.playlist.add(cached);
        	// Asks the running monitor to stop and polls every 200 ms until monitorRunning clears,
        	// blocking the clicking thread meanwhile. The flag is then reset so a later monitor is
        	// not stopped at once.
        	while(MyAV.monitorRunning){
        		MyAV.monitorStopRequested = true;
        		try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        	MyAV.monitorStopRequested =false;
            new PlayRequest().startPlay(activity, context,0);  
            // After 5 s the task restarts the transport monitor on the Timer's own thread.
            Timer ui = new Timer();
    	    ui.schedule(new PlaylistRefreshTask(this), 5000);
        	ListView playlistView =  (ListView) activity.findViewById(50106);           
            List<String> titles = new ArrayList<String>();
            if (playlistView == null){
            	android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(50109);
            	if (pager != null){
	    			ViewListPagerAdapter pages = (ViewListPagerAdapter) pager.getAdapter();
	    			for (int c=0; c < (pages.getCount()); c++){
	    				View page = pages.getPage(c);
	    	        	String tag = (String) page.getTag();
	    	        	if (tag !=null)	if (tag.equals("playlist")) playlistView = (ListView) page;
	    				} 
         	       } 
            }           
            if (playlistView != null) playlistView.setOnItemClickListener(new PlaylistItemClickListener());                     
            for (List<String> item : MyAV.playlist){
                if ((item.get(3) != null) && (item.get(4).contains("Item")))  	titles.add(item.get(3));
             }
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(context,R.layout.simpleline,titles);
            if (playlistView != null) playlistView.setAdapter(itemsAdapter);
           
            if (MyAV.popupWindow != null)
				if (MyAV.popupWindow.isShowing()){
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==17739");
					}
        	HorizontalScrollView scroll =  (HorizontalScrollView) activity.findViewById(50107);
            if (scroll != null) scroll.smoothScrollTo(scroll.getWidth(), 0);
            
          
        }
        
	}

}

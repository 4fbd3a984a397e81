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

/**
 * Adds a cached entry to the playlist, or replaces the playlist with it, depending on the view's
 * tag, then rebuilds the playlist list view.
 */
public class PlaylistAddClickListener implements View.OnClickListener {
    Activity activity;
    Context context;
	
	@Override
	public void onClick(View view) {
		if (view.getContext() instanceof Activity) activity = (Activity) view.getContext();
		context =view.getContext();
		// Unwraps wrapper contexts until the Activity is found, so findViewById runs against the
		// real activity.
		while ( context instanceof ContextWrapper ) {
			if ( context instanceof Activity ) {
				activity = (Activity) context;
		        break;
		        }
			    context = ((ContextWrapper) context).getBaseContext();
		    }
		
		//custom vibration
		if (MyAV.hapticFeedback ==2) MyAV.vibrator.vibrate(50);	
		String iu123 = (String) view.getTag();
        int idd = view.getId();
        String sl = (String) view.getContentDescription();
        // The content description must hold an integer, otherwise parseInt throws before anything
        // else runs.
        int ni = Integer.parseInt(sl);
        if (iu123.contains("ADDTOPLAYLIST-")){
        	// The tag body holds two keys separated by "&lt&pt"; both must be present or tkll[1]
        	// throws.
        	String[] tkll =	iu123.replace("ADDTOPLAYLIST-","").split("&lt&pt");
        	List<String> olp = new ArrayList<String>();       	       	
        	olp = new CachedEntryFinder().findEntry(tkll[0],tkll[1]);
        	MyAV.playlist.add(olp);
            ListView rj =  (ListView) activity.findViewById(50106);           
            List<String> jij = new ArrayList<String>();
            // In portrait the list is a pager page and may not be attached, so it is fetched from
            // the adapter instead.
            if (rj == null){
            	android.support.v4.view.ViewPager ewip = (android.support.v4.view.ViewPager) activity.findViewById(50109);
            	if (ewip != null){
	    			ViewListPagerAdapter vlc = (ViewListPagerAdapter) ewip.getAdapter();
	    			for (int c=0; c < (vlc.getCount()); c++){
	    				// Checks each page in turn for the one tagged as the playlist.
	    				View uy = vlc.getPage(c);
	    	        	String tag = (String) uy.getTag();
	    	        	if (tag !=null)	if (tag.equals("playlist")) rj = (ListView) uy;
	    				} 
         	       } 
            }           
            if (rj != null) rj.setOnItemClickListener(new PlaylistItemClickListener()); 	                 
            for (List<String> yy : MyAV.playlist){
              	List<String> hhc = yy;
                // Only entries whose field 4 contains "Item" are listed, by their field 3. Each
                // entry needs at least 5 fields.
                if ((hhc.get(3) != null) && (hhc.get(4).contains("Item")))  jij.add(hhc.get(3));
             }
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(activity,R.layout.simpleline,jij);
            if (rj != null) rj.setAdapter(itemsAdapter);
           
            if (MyAV.popupWindow != null)
				if (MyAV.popupWindow.isShowing()){
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==17687");
					}
        	HorizontalScrollView hsi =  (HorizontalScrollView)activity. findViewById(50107);
            // Scrolling to the full width brings the playlist panel, the rightmost part of the
            // row, into view.
            if (hsi != null) hsi.smoothScrollTo(hsi.getWidth(), 0);        	
        	}
        if(iu123.contains("ADDTONEWPLAYLIST-")){
        	String[] tkll =	iu123.replace("ADDTONEWPLAYLIST-","").split("&lt&pt");
        	List<String> olp = new ArrayList<String>();       	       	
        	olp = new CachedEntryFinder().findEntry(tkll[0],tkll[1]);
        	MyAV.playlist = new ArrayList<List<String>>();
        	MyAV.playlist.add(olp);
        	// Stops any running monitor before playing the new list: sets the request flag and
        	// waits until the monitor reports it is no longer busy. This blocks the UI thread in
        	// 200 ms steps.
        	while(MyAV.monitorRunning){
        		MyAV.monitorStopRequested = true;
        		try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        	MyAV.monitorStopRequested =false;
            // Plays index 0, the only entry in the fresh list. The monitor is restarted 5 seconds
            // later by PlaylistRefreshTask.
            new PlayRequest().startPlay(activity, context,0);  
            Timer ui = new Timer();
    	    ui.schedule(new PlaylistRefreshTask(this), 5000);
        	ListView rj =  (ListView) activity.findViewById(50106);           
            List<String> jij = new ArrayList<String>();
            if (rj == null){
            	android.support.v4.view.ViewPager ewip = (android.support.v4.view.ViewPager) activity.findViewById(50109);
            	if (ewip != null){
	    			ViewListPagerAdapter vlc = (ViewListPagerAdapter) ewip.getAdapter();
	    			for (int c=0; c < (vlc.getCount()); c++){
	    				View uy = vlc.getPage(c);
	    	        	String tag = (String) uy.getTag();
	    	        	if (tag !=null)	if (tag.equals("playlist")) rj = (ListView) uy;
	    				} 
         	       } 
            }           
            if (rj != null) rj.setOnItemClickListener(new PlaylistItemClickListener());                     
            for (List<String> yy : MyAV.playlist){
              	List<String> hhc = yy;
                if ((hhc.get(3) != null) && (hhc.get(4).contains("Item")))  	jij.add(hhc.get(3));
             }
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(context,R.layout.simpleline,jij);
            if (rj != null) rj.setAdapter(itemsAdapter);
           
            if (MyAV.popupWindow != null)
				if (MyAV.popupWindow.isShowing()){
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==17739");
					}
        	HorizontalScrollView hsi =  (HorizontalScrollView) activity.findViewById(50107);
            if (hsi != null) hsi.smoothScrollTo(hsi.getWidth(), 0);
            
          
        }
        
	}

}

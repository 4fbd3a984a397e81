/*
 * Handles a tap on a grid tile by splitting its tag into id and resource type and setting
 * loadState to 2. Folder types also clear the content scroll view. It then starts a NetAudioState
 * poll with the item class, id and type, and a "ds$" type also opens the search screen.
 */
package com.ixveren.myav.grid;

import android.view.View;
import android.widget.ScrollView;

import com.ixveren.myav.MyAV;

class ItemClickListener implements View.OnClickListener {
	
	final GridController controller;
	ItemClickListener(GridController owner) {
		controller = owner;
		
	}
	
	@Override
	public void onClick(View view) {
    	
		String tag = (String)view.getTag();
		System.out.println("DENON==new==Denon listener==ccd=="+tag);

		if(tag != null) {
    		String resourceType = null;
    					
    		String[] items = tag.split("----"); 
    		if(items.length > 0) {
    			resourceType = items[1];
    		}

    		// Setting loadState to 2 makes any running page load and any pending tile builds stop.
    		MyAV.loadState = 2;

    		if(resourceType != null) {
    			if(resourceType.startsWith("d")) {
    				ScrollView container = (ScrollView) controller.activity.findViewById(50103);
					if(container != null)
						container.removeAllViews();
    			}
    		}

			// The content description holds the item class set by ItemBuilder; parseInt throws if
			// it is not a decimal integer.
			int oid = Integer.parseInt((String) view.getContentDescription());

			NetAudioState metaLoader = new NetAudioState();
			metaLoader.startPoll(controller.activity, controller.context, oid, Integer.parseInt(items[0]), resourceType, "");

			if(resourceType != null) {
				if (resourceType.equals("ds$")) {
					com.ixveren.myav.netaudio.NetAudioSearch netAudioSearch = new com.ixveren.myav.netaudio.NetAudioSearch();
					netAudioSearch.showSearch(controller.activity, controller.context, oid, "DENON");
				}
			}

    	}
    }
}

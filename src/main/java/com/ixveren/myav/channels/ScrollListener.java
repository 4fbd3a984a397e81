/*
 * Scroll callback for the channel strip. On each change it stores scrollX in the shared
 * ScrollState.position, resolves the activity and context, and refreshes tile logos for small
 * scroll steps.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.ContextWrapper;

import com.ixveren.myav.ObservableScrollView;
import com.ixveren.myav.StatusCallback;

class ScrollListener implements StatusCallback {

	final ScrollState statusHolder;
	
	ScrollListener(ScrollState statusHolder) {
		this.statusHolder = statusHolder;
	}
	
	@Override
	public void onStatusChanged(ObservableScrollView scrollView, int scrollX, int scrollY, int lastX, int lastY) {
		
		
		statusHolder.activity = scrollView.getContext() instanceof Activity ? (Activity) scrollView.getContext() : null;
		statusHolder.context = scrollView.getContext();
		
		
		// Unwraps ContextWrapper layers until an Activity is found, leaving both fields on it. If
		// none is found, context ends at the innermost base context.
		while(statusHolder.context instanceof ContextWrapper) {
			if (statusHolder.context instanceof Activity) {
				statusHolder.activity = (Activity)statusHolder.context;
				break;
			}
			statusHolder.context = ((ContextWrapper)statusHolder.context).getBaseContext();
		}
				
		ScrollState.position = scrollX;
		
				
		// Only react to small scroll steps or steps of 35

		if (scrollX - lastX != -1 && scrollX - lastX != 1 && scrollX - lastX != 0 && scrollX - lastX != 35 && scrollX - lastX != -35) {
			return;
		}
		
		// Visually update the tiles

		ChannelTileUpdater tileUpdater = new ChannelTileUpdater();
		tileUpdater.updateTiles(statusHolder.activity, statusHolder.context,scrollX);

	}

}

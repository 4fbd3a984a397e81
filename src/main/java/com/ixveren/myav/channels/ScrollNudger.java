/*
 * Runs on the UI thread after the delay. If the tile row is wider than the screen, it scrolls
 * right one pixel and back, and each one-pixel step lets ScrollListener refresh the tiles. A
 * narrower row with nonzero width is updated directly from offset 0. A zero width means the row is
 * not laid out yet, so nothing happens.
 */
package com.ixveren.myav.channels;

import android.widget.LinearLayout;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ObservableScrollView;

class ScrollNudger implements Runnable {
	
	final DelayedUiTask delayedTask;

	ScrollNudger(DelayedUiTask delayedTask) {
		this.delayedTask = delayedTask;
	}

	@Override
	public void run() {

		ObservableScrollView myHorizontalScrollView = (ObservableScrollView)this.delayedTask.activity.findViewById(50035);
		LinearLayout tableLayout = (LinearLayout)this.delayedTask.activity.findViewById(50099);
		if (myHorizontalScrollView == null || tableLayout == null) {
			return;
		}
		int tableWidth = tableLayout.getWidth();
		if (tableWidth > MyAV.screenWidth) {
			// Nudge the scroll view so its listener refreshes the tiles
			myHorizontalScrollView.scrollBy(1, 0);
			myHorizontalScrollView.scrollBy(-1, 0);
		} else if (tableWidth > 0) {
			ChannelTileUpdater tileUpdater = new ChannelTileUpdater();
			tileUpdater.updateTiles(this.delayedTask.activity, this.delayedTask.context, 0);				
		}
	}
}

/*
 * Runs on the UI thread after ItemBuilder finishes and attaches the built row to the grid. It sets
 * five horizontal columns or one vertical column using the same test ItemBuilder uses to shape
 * tiles.
 */
package com.ixveren.myav.grid;

import android.widget.GridLayout;

import com.ixveren.myav.MyAV;

class GridRowAdder implements Runnable {

	final ItemBuilder builder;

	GridRowAdder(ItemBuilder owner) {
		builder = owner;
	}

	@Override
	public void run() {
			
    	if(builder.controller.grid != null) {
			// Rechecked here because a tap can change loadState while the row was being built; the
			// row is then dropped.
			if(MyAV.loadState == 0) {
      			if(builder.apiLevel >= 20 && !MyAV.smallScreen) {
					builder.controller.grid.setColumnCount(5);
      				builder.controller.grid.setOrientation		(GridLayout.HORIZONTAL);
      			}else {
      				builder.controller.grid.setColumnCount(1);
      				builder.controller.grid.setOrientation		(GridLayout.VERTICAL);
      			}
      			
    			builder.controller.grid.addView						(builder.controller.row);
    		}
		}
	}
}

/*
 * Runs on the UI thread once for each built button. It sets the grid's shape from the item count,
 * then adds the button only if the builder found a grid.
 */
package com.ixveren.myav.dlna;

import android.widget.GridLayout;

import com.ixveren.myav.MyAV;

class DenonRefreshThread implements Runnable {
    final ItemButtonBuilder item;
    final int itemCount;
    final String description;

    DenonRefreshThread(ItemButtonBuilder item, int itemCount, String description) {
        this.item = item;
        this.itemCount = itemCount;
        this.description = description;
    }

    @Override
    public void run() {
        GridLayout grid = this.item.grid;
        if (grid != null) {
            // Fewer than 20 items gives one vertical column (orientation 1), and 20 or more gives
            // five columns filled horizontally (orientation 0), the same threshold
            // GridResetRunnable uses.
            if (this.itemCount < 20) {
                grid.setColumnCount(1);
                this.item.grid.setOrientation(1);
            } else {
                grid.setColumnCount(5);
                this.item.grid.setOrientation(0);
            }
            // Only add the button if it still belongs to the selected server
            if (MyAV.currentFolder != null && this.description != null && MyAV.currentFolder.equals(this.description)) {
                this.item.grid.addView(this.item.button);
            }
        }
    }
}

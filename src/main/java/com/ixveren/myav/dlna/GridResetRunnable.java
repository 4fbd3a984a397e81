/*
 * Runs on the UI thread to clear the grid and set its shape from the controller's count. Under 20
 * items it gets one vertical column; otherwise it gets five columns filled horizontally.
 */
package com.ixveren.myav.dlna;

class GridResetRunnable implements Runnable {
    final GridPopulateThread parent;

    GridResetRunnable(GridPopulateThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.holder.count < 20) {
            this.parent.holder.grid.removeAllViews();
            this.parent.holder.grid.setColumnCount(1);
            this.parent.holder.grid.setOrientation(1);
            return;
        }
        this.parent.holder.grid.removeAllViews();
        this.parent.holder.grid.setColumnCount(5);
        this.parent.holder.grid.setOrientation(0);
    }
}

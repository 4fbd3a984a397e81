/*
 * Runs on the UI thread to empty the grid that the populating thread stored in its controller,
 * before any item buttons are added.
 */
package com.ixveren.myav.dlna;

class ClearGridRunnable implements Runnable {
    final GridPopulateThread parent;

    ClearGridRunnable(GridPopulateThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.holder.grid.removeAllViews();
    }
}

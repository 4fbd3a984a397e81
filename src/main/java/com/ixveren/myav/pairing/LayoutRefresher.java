package com.ixveren.myav.pairing;

import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Runs on the UI thread after all rows have been added to contentLayout.
 * Clears the list container and puts the freshly built contentLayout in it.
 */
class LayoutRefresher implements Runnable {
    final MakeListLoader loader;

    LayoutRefresher(MakeListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Looks the container up again on the UI thread; if it is gone the rows are discarded and
        // nothing is shown.
        LinearLayout listLayout = (LinearLayout) loader.activity.findViewById(50053);
        if (listLayout != null) {
            // Cleared first so the loading view posted earlier is replaced rather than stacked
            // above the rows.
            listLayout.removeAllViewsInLayout();
            listLayout.addView(loader.holder.contentLayout);
            loader.holder.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}

/*
 * Runs on the UI thread after a dropdown's timer expires. It removes the dismiss layer (id 199998)
 * and the item panel (id 199999) from the R.id.main layout, and does nothing if the layer is
 * already gone.
 */
package com.ixveren.myav.pairing;

import android.widget.RelativeLayout;

import com.ixveren.myav_pana_trial.R;

class PopupCleanupTask implements Runnable {

    final PopupWaitThread waiter;

    PopupCleanupTask(PopupWaitThread popupWaitThread) {
        this.waiter = popupWaitThread;
    }

    public void run() {
        RelativeLayout relativeLayout = (RelativeLayout) waiter.opener.dropdown.activity.findViewById(R.id.main);

        if (relativeLayout.findViewById(199998) == null)
            return;
        relativeLayout.removeView(waiter.opener.dropdown.activity.findViewById(199998));
        relativeLayout.removeView(waiter.opener.dropdown.activity.findViewById(199999));
        return;
    }
}

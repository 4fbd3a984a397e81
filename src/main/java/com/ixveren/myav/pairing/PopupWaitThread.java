/*
 * Background timer for a dropdown with a positive waitMillis. It polls every 100 ms until the list
 * closes, GlobalState.counter equals 1, or the time is up. Only on timeout does it post a
 * PopupCleanupTask to the UI thread to remove the views.
 */
package com.ixveren.myav.pairing;

import android.widget.RelativeLayout;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav_pana_trial.R;

import java.util.Date;

class PopupWaitThread extends Thread {
    final DropdownClickListener
            opener;
    PopupWaitThread(DropdownClickListener dropdownClickListener) {
        super();
        this.opener = dropdownClickListener;

    }

    public void run() {
        // The deadline is in epoch milliseconds; a waitMillis of 3000 allows about 30 checks.
        long l = opener.dropdown.waitMillis + (new Date()).getTime();
        RelativeLayout relativeLayout = (RelativeLayout) opener.dropdown.activity.findViewById(R.id.main);
        Boolean flag = Boolean.valueOf(false);
        Boolean flag1 = flag;
        while ( flag1 == flag && GlobalState.counter != 1 && l> (new Date()).getTime()) {
            try {
                sleep(100L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
            // A missing dismiss layer means the list was closed some other way, so flag1 ends the
            // loop and no cleanup is posted.
            if (relativeLayout != null && relativeLayout.findViewById(199998) == null) {
                flag1 = Boolean.valueOf(true);
            }
        }
        if (flag1 == flag)// Drop down is still open after the wait time so we will close it ourselves
        {
            opener.dropdown.activity.runOnUiThread(new PopupCleanupTask(this));
            }
    }
}
